package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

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

  public static class NegationSymbolicExpressionSerializationHelper {
  }
}
