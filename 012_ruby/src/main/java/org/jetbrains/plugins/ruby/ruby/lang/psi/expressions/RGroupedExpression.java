/*
 * Declares an expression wrapping a single inner element, returned by getExpression.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RGroupedExpression extends RExpression {
  RPsiElement getExpression();
}
