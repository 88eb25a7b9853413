package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

/**
 * An expression whose value is known (an integer, a boolean, an array of expressions).
 */
public abstract class ValueSymbolicExpression<T> extends SymbolicExpression {
  public abstract T getValue();

  /** Makes an expression of the same kind for a value. */
  public abstract ValueSymbolicExpressionBuilder<T, ? extends ValueSymbolicExpression<T>> builder();

  @Override
  public <R> R accept(SymbolicExpressionVisitor<R> visitor) {
    // All value kinds go through visitValueSymbolicExpression, whatever their value type.
    return visitor.visitValueSymbolicExpression(this);
  }
}
