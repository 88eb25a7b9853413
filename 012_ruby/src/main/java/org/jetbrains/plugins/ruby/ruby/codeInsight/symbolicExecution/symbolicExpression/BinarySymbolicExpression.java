package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

public class BinarySymbolicExpression extends SymbolicExpression {
}
