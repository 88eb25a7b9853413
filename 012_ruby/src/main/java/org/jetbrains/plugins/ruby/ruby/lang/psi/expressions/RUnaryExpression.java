package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public interface RUnaryExpression extends RExpression {
  IElementType getOperationType();

  PsiElement getElement();
}
