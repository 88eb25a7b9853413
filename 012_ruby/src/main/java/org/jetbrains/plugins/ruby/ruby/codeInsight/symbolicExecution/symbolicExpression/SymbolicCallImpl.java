package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

public class SymbolicCallImpl {

  public static class SymbolicCallSerializationHelper {
  }
}
