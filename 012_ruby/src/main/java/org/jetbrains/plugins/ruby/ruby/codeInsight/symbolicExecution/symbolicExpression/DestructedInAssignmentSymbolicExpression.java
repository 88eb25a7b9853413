package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

public class DestructedInAssignmentSymbolicExpression extends SymbolicExpression {
}
