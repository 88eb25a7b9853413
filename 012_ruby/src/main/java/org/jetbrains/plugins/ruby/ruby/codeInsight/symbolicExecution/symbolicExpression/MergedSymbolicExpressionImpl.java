/*
 * Holds the values that meet for a variable as an ordered list of components, which are also its
 * children. The constructor is private, so instances come only from the two factories or the
 * serialization helper. Serialization writes the id, the count and each component's id, then
 * attributes; deserialization reads the same sequence.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MergedSymbolicExpressionImpl extends MergedSymbolicExpression {
  private final IdSupplier myId;
  private final List<SymbolicExpression> myComponents;

  private MergedSymbolicExpressionImpl(@NotNull IdSupplier id, @NotNull List<SymbolicExpression> components) {
    myId = id;
    myComponents = components;
  }

  @NotNull
  public static MergedSymbolicExpressionImpl from(@NotNull IdSupplier id, @NotNull SymbolicExpression first, @NotNull SymbolicExpression second) {
    // Example: from(id, a, b) gives components [a, b]; List.of makes the list unmodifiable and
    // rejects null.
    return new MergedSymbolicExpressionImpl(id, List.of(first, second));
  }

  @NotNull
  public static MergedSymbolicExpressionImpl fromList(@NotNull IdSupplier id, @NotNull List<? extends SymbolicExpression> components) {
    // The list is copied first, so later changes to the caller's list do not reach this
    // expression, and then wrapped so that it cannot be changed through getComponents.
    return new MergedSymbolicExpressionImpl(id, Collections.unmodifiableList(new ArrayList<>(components)));
  }

  @Override
  public List<SymbolicExpression> getComponents() {
    return myComponents;
  }

  @Override
  public int getId() {
    return myId.getId();
  }

  @Override
  public List<? extends SymbolicExpression> getChildren() {
    return myComponents;
  }

  @Override
  public SymbolicExpressionSerializationHelper<MergedSymbolicExpressionImpl> getSerializationHelper() {
    return MergedSymbolicExpressionSerializationHelper.INSTANCE;
  }

  /** Writes the id and the components' ids, in order. */
  public static class MergedSymbolicExpressionSerializationHelper implements SymbolicExpressionSerializationHelper<MergedSymbolicExpressionImpl> {
    public static final MergedSymbolicExpressionSerializationHelper INSTANCE = new MergedSymbolicExpressionSerializationHelper();

    @Override
    public void serialize(MergedSymbolicExpressionImpl expression, StubOutputStream outputStream) throws IOException {
      // The id is written directly, not through the shared id-and-children helper, followed by the
      // count so the reader knows how many ids follow; [a, b] writes 2, then a's id, then b's id.
      outputStream.writeVarInt(expression.getId());
      outputStream.writeVarInt(expression.getComponents().size());
      for (SymbolicExpression component : expression.getComponents()) {
        outputStream.writeVarInt(component.getId());
      }
      SymbolicExpressionSerializationHelper.writeAttributes(expression, outputStream);
    }

    @Override
    public MergedSymbolicExpressionImpl deserialize(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException {
      IdSupplier id = SymbolicExpressionSerializationHelper.readId(inputStream);
      // The count is read before the component ids, mirroring serialize.
      List<SymbolicExpression> components = SymbolicExpressionSerializationHelper.readChildren(inputStream, id2SymbolicExpression, inputStream.readVarInt());
      return SymbolicExpressionSerializationHelper.readAttributes(inputStream, new MergedSymbolicExpressionImpl(id, components));
    }
  }
}
