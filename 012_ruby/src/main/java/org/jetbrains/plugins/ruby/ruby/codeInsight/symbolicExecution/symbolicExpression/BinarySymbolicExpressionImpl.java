package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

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

  public static class BinarySymbolicExpressionSerializationHelper {
  }
}
