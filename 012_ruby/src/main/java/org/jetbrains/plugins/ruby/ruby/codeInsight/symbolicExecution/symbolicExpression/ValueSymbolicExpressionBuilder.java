package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

/**
 * Makes a value expression of one kind from its id and value.
 */
public interface ValueSymbolicExpressionBuilder<V, E extends ValueSymbolicExpression<V>> {
  /**
   * Lets a new expression of the same kind as an existing one be made with a given id and value.
   */
  E newInstance(IdSupplier id, V value);
}
