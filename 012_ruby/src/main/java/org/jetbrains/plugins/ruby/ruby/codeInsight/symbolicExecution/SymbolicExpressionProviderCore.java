package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

/**
 * Shared expressions made outside any provider and compared by identity.
 */
public class SymbolicExpressionProviderCore {
  /** The value of an empty method, file, class or block body. */
  public static final SymbolicExpression EMPTY_METHOD_SYMBOLIC_EXPRESSION = new SymbolicExpression();

  /** Stands for an element whose expression could not be computed (no enclosing holder, analysis given up). */
  public static final SymbolicExpression INVALID_SYMBOLIC_EXPRESSION = new SymbolicExpression();
}
