package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;

/** An arithmetic expression ({@code a + b}, {@code a * b}, ...). */
public abstract class RMathBinExpressionImpl implements RBinaryExpression {
}
