package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

public class BooleanValueSymbolicExpressionImpl {

  public static class BooleanValueSymbolicExpressionSerializationHelper {
  }
}
