package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

public interface SymbolicExecutionContext {

  SymbolicExecutionContext copy();

}
