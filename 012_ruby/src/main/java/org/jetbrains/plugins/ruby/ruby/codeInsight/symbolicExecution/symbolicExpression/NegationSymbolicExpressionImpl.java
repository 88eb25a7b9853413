package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

public class NegationSymbolicExpressionImpl {

  public static class NegationSymbolicExpressionSerializationHelper {
  }
}
