package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

public class Summary {
  private final SymbolicExpression myReturnValue;

  public Summary(SymbolicExpression returnValue) {
    myReturnValue = returnValue;
  }

  /** What the summarized method returns. */
  public SymbolicExpression getReturnValue() {
    return myReturnValue;
  }
}
