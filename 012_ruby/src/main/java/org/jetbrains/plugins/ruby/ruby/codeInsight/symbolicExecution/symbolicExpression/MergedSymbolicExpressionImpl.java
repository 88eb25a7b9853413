package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

public class MergedSymbolicExpressionImpl {

  public static class MergedSymbolicExpressionSerializationHelper {
  }
}
