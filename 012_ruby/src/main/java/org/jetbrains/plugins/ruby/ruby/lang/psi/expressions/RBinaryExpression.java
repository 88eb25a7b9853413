/*
 * Declares a two-operand expression, exposing the left and right operands and the operator both as
 * a PSI element and as an element type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import com.intellij.psi.PsiElement;

public interface RBinaryExpression extends RExpression {
  RPsiElement getRightOperand();

  IElementType getOperationType();

  RPsiElement getLeftOperand();

  PsiElement getOperation();
}
