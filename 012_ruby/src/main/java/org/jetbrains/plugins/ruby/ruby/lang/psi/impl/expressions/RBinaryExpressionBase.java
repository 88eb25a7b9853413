/*
 * Declares an interface adding nothing to the binary expression interface.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;

public interface RBinaryExpressionBase extends RBinaryExpression {
}
