package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

public class BinarySymbolicExpressionImpl {

  public static class BinarySymbolicExpressionSerializationHelper {
  }
}
