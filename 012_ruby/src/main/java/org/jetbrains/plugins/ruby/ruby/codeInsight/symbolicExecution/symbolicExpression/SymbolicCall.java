package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

public class SymbolicCall extends SymbolicExpression {
}
