package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

public class NegationSymbolicExpression extends SymbolicExpression {
}
