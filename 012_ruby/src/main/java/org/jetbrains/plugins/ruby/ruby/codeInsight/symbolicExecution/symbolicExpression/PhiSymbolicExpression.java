package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

/**
 * A value chosen by a condition: the then expression when it holds, the else expression otherwise.
 */
public abstract class PhiSymbolicExpression extends SymbolicExpression {
  /**
   * In the implementation getChildren lists condition, then, else in that order, and serialization
   * relies on it.
   */
  public abstract SymbolicExpression getCondition();

  public abstract SymbolicExpression getThenSymbolicExpression();

  public abstract SymbolicExpression getElseSymbolicExpression();

  @Override
  public <T> T accept(SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitPhiSymbolicExpression(this);
  }
}
