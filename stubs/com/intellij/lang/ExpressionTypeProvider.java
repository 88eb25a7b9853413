// Stand-in for the host platform: tells the type of the expression at the caret (Show Expression Type).
package com.intellij.lang;

import com.intellij.psi.PsiElement;

import java.util.List;

public abstract class ExpressionTypeProvider<T extends PsiElement> {
  public abstract String getInformationHint(T element);

  public abstract String getErrorHint();

  public abstract List<T> getExpressionsAt(PsiElement elementAt);
}
