package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

public class SymbolicExpression extends SymbolicExpressionBase {
  public <T> T accept(SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitSymbolicExpression(this);
  }
}
