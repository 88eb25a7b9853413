package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

/**
 * The boolean negation of an expression ({@code !a}).
 */
public abstract class NegationSymbolicExpression extends SymbolicExpression {
  public abstract SymbolicExpression getOperand();

  /**
   * The operand is the expression under the ! operator, not its negated value.
   */
  @Override
  public <T> T accept(SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitNegationSymbolicExpression(this);
  }
}
