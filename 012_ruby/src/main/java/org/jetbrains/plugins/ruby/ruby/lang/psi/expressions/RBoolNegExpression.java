/*
 * Marker subtype of RUnaryExpression that adds no members of its own.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

public interface RBoolNegExpression extends RUnaryExpression {
}
