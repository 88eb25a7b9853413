/*
 * Stores a binary expression's two operands, its operation and an id supplier, and writes and
 * reads them for stubs. The operands also serve as its two children, left first. Serialization
 * lays out the id and child ids, the operation's enum ordinal, then attributes; deserialization
 * reads them back in that same order.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class BinarySymbolicExpressionImpl extends BinarySymbolicExpression {
  private final IdSupplier myId;
  private final SymbolicExpression myLeftOperand;
  private final SymbolicExpression myRightOperand;
  private final OperationKind myOperationKind;

  public BinarySymbolicExpressionImpl(@NotNull IdSupplier id,
                                      @NotNull SymbolicExpression leftOperand,
                                      @NotNull SymbolicExpression rightOperand,
                                      @NotNull OperationKind operationKind) {
    myId = id;
    myLeftOperand = leftOperand;
    myRightOperand = rightOperand;
    myOperationKind = operationKind;
  }

  @Override
  public SymbolicExpression getLeftOperand() {
    return myLeftOperand;
  }

  @Override
  public SymbolicExpression getRightOperand() {
    return myRightOperand;
  }

  @Override
  public OperationKind getOperationKind() {
    return myOperationKind;
  }

  @Override
  public int getId() {
    // The id is asked of the supplier on each call rather than stored.
    return myId.getId();
  }

  @Override
  public List<? extends SymbolicExpression> getChildren() {
    // List.of gives a fixed two-element list with the left operand first, the order in which the
    // helper reads the children back.
    return List.of(myLeftOperand, myRightOperand);
  }

  @Override
  public SymbolicExpressionSerializationHelper<BinarySymbolicExpressionImpl> getSerializationHelper() {
    return BinarySymbolicExpressionSerializationHelper.INSTANCE;
  }

  /** Writes the id, the operands' ids and the operation. */
  public static class BinarySymbolicExpressionSerializationHelper implements SymbolicExpressionSerializationHelper<BinarySymbolicExpressionImpl> {
    public static final BinarySymbolicExpressionSerializationHelper INSTANCE = new BinarySymbolicExpressionSerializationHelper();

    @Override
    public void serialize(BinarySymbolicExpressionImpl expression, StubOutputStream outputStream) throws IOException {
      SymbolicExpressionSerializationHelper.writeIdAndChildren(expression, outputStream);
      // The ordinal ties stored data to the enum's order: reordering or inserting OperationKind
      // constants changes what earlier written values mean.
      outputStream.writeVarInt(expression.getOperationKind().ordinal());
      SymbolicExpressionSerializationHelper.writeAttributes(expression, outputStream);
    }

    @Override
    public BinarySymbolicExpressionImpl deserialize(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException {
      IdSupplier id = SymbolicExpressionSerializationHelper.readId(inputStream);
      // Java evaluates the constructor arguments left to right, so the first child read becomes
      // the left operand and the ordinal is read after both, as written; an ordinal outside the
      // enum's range throws ArrayIndexOutOfBoundsException.
      return SymbolicExpressionSerializationHelper.readAttributes(inputStream, new BinarySymbolicExpressionImpl(id, SymbolicExpressionSerializationHelper.readChild(inputStream, id2SymbolicExpression), SymbolicExpressionSerializationHelper.readChild(inputStream, id2SymbolicExpression),
                                              OperationKind.values()[inputStream.readVarInt()]));
    }
  }
}
