/*
 * Stores one assignment target's share of a spread value: the value, the target's index and an id
 * supplier. The value is the only child. Serialization writes the id and the child id, then the
 * index, then the attributes, and deserialization reads them in that order.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DestructedInAssignmentSymbolicExpressionImpl extends DestructedInAssignmentSymbolicExpression {
  private final IdSupplier myId;
  private final SymbolicExpression mySymbolicExpression;
  private final int myIndex;

  public DestructedInAssignmentSymbolicExpressionImpl(@NotNull IdSupplier id, @NotNull SymbolicExpression symbolicExpression, int index) {
    myId = id;
    mySymbolicExpression = symbolicExpression;
    myIndex = index;
  }

  @Override
  public SymbolicExpression getRhs() {
    return mySymbolicExpression;
  }

  @Override
  public int getLhsIndex() {
    return myIndex;
  }

  @Override
  public int getId() {
    // The number comes from the supplier on each call instead of being kept.
    return myId.getId();
  }

  @Override
  public List<? extends SymbolicExpression> getChildren() {
    // Only the spread value is a child, not the index; for a, b = c the two targets' expressions
    // share c as their child and differ only by index.
    return List.of(mySymbolicExpression);
  }

  @Override
  public SymbolicExpressionSerializationHelper<DestructedInAssignmentSymbolicExpressionImpl> getSerializationHelper() {
    return DestructedInAssignmentSymbolicExpressionSerializationHelper.INSTANCE;
  }

  /** Writes the id, the spread value's id and the target's index. */
  public static class DestructedInAssignmentSymbolicExpressionSerializationHelper implements SymbolicExpressionSerializationHelper<DestructedInAssignmentSymbolicExpressionImpl> {
    public static final DestructedInAssignmentSymbolicExpressionSerializationHelper INSTANCE = new DestructedInAssignmentSymbolicExpressionSerializationHelper();

    @Override
    public void serialize(DestructedInAssignmentSymbolicExpressionImpl expression, StubOutputStream outputStream) throws IOException {
      SymbolicExpressionSerializationHelper.writeIdAndChildren(expression, outputStream);
      // The index is written after the child id so that deserialize can read it last.
      outputStream.writeVarInt(expression.getLhsIndex());
      SymbolicExpressionSerializationHelper.writeAttributes(expression, outputStream);
    }

    @Override
    public DestructedInAssignmentSymbolicExpressionImpl deserialize(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException {
      IdSupplier id = SymbolicExpressionSerializationHelper.readId(inputStream);
      // Arguments are evaluated left to right, so the child is read before the index, matching the
      // write order.
      return SymbolicExpressionSerializationHelper.readAttributes(inputStream, new DestructedInAssignmentSymbolicExpressionImpl(id, SymbolicExpressionSerializationHelper.readChild(inputStream, id2SymbolicExpression), inputStream.readVarInt()));
    }
  }
}
