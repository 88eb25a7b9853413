/*
 * Declares a one-operand expression that exposes the operand, the operator's element type and the
 * operator's name as a String; RBoolNegExpression extends it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RUnaryExpression extends RExpression {
  IElementType getOperationType();

  RPsiElement getElement();

  String getOperationName();
}
