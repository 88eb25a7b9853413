package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

public class SymbolicExecutionResultImpl {
}
