package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

public class SymbolicExpressionProviderCore {
  /** The value of an empty method, file, class or block body. */
  public static final SymbolicExpression EMPTY_METHOD_SYMBOLIC_EXPRESSION = new SymbolicExpression();
}
