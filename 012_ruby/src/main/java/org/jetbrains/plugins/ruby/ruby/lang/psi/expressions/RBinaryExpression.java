package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

public interface RBinaryExpression extends RExpression {
}
