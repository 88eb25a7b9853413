/*
 * Declares a range expression that exposes its left and right operands as Ruby elements.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RRangeExpression extends RExpression {
  RPsiElement getLeftOperand();

  RPsiElement getRightOperand();
}
