package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

/**
 * Gives a new symbolic expression the number its provider assigned to it.
 */
@FunctionalInterface
public interface IdSupplier {
  /**
   * Value expressions ask for the number once, and the other kinds ask on every getId call.
   */
  int getId();
}
