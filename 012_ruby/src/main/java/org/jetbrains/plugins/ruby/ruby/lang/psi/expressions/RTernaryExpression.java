package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

public interface RTernaryExpression extends RExpression {
}
