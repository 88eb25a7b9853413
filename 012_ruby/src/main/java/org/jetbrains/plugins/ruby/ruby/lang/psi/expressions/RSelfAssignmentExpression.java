/*
 * Declares an assignment that carries an operator, exposed both as an element type and as its PSI
 * element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.PsiElement;

public interface RSelfAssignmentExpression extends RAssignmentExpression {

  IElementType getOperationType();

  PsiElement getOperation();
}
