/*
 * Stores a negated operand and an id supplier; the operand is its single child. Serialization
 * writes the id and the operand's id, then attributes, and deserialization reads the id, resolves
 * the one child and reads the attributes into the new expression.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class NegationSymbolicExpressionImpl extends NegationSymbolicExpression {
  private final IdSupplier myId;
  private final SymbolicExpression myOperand;

  public NegationSymbolicExpressionImpl(@NotNull IdSupplier id, @NotNull SymbolicExpression operand) {
    myId = id;
    myOperand = operand;
  }

  @Override
  public SymbolicExpression getOperand() {
    return myOperand;
  }

  @Override
  public int getId() {
    // The id is fetched from the supplier on each call.
    return myId.getId();
  }

  @Override
  public List<? extends SymbolicExpression> getChildren() {
    // For !a the child list is exactly [a]; there is no other field to store, so the helper writes
    // only id, child and attributes.
    return List.of(myOperand);
  }

  @Override
  public SymbolicExpressionSerializationHelper<NegationSymbolicExpressionImpl> getSerializationHelper() {
    return NegationSymbolicExpressionSerializationHelper.INSTANCE;
  }

  /** Writes the id and the operand's id. */
  public static class NegationSymbolicExpressionSerializationHelper implements SymbolicExpressionSerializationHelper<NegationSymbolicExpressionImpl> {
    public static final NegationSymbolicExpressionSerializationHelper INSTANCE = new NegationSymbolicExpressionSerializationHelper();

    @Override
    public void serialize(NegationSymbolicExpressionImpl expression, StubOutputStream outputStream) throws IOException {
      SymbolicExpressionSerializationHelper.writeIdAndChildren(expression, outputStream);
      SymbolicExpressionSerializationHelper.writeAttributes(expression, outputStream);
    }

    @Override
    public NegationSymbolicExpressionImpl deserialize(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException {
      IdSupplier id = SymbolicExpressionSerializationHelper.readId(inputStream);
      // Exactly one child is read, matching the single operand that serialize writes; an extra or
      // missing write on either side would shift every later field.
      return SymbolicExpressionSerializationHelper.readAttributes(inputStream, new NegationSymbolicExpressionImpl(id, SymbolicExpressionSerializationHelper.readChild(inputStream, id2SymbolicExpression)));
    }
  }
}
