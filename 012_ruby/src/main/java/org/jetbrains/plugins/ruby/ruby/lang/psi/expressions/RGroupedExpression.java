package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

public interface RGroupedExpression extends RExpression {
}
