package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

/** A comparison or match, a binary expression whose result is true or false. */
public interface RBoolMatchingExpression extends RBinaryExpression {
}
