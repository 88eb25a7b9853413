package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

public interface RBracedExpression extends RExpression {
}
