package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;

public class RListOfExpressionsNavigator {
  /** The comma-separated list the element is one of, or null. */
  public static RListOfExpressions getByPsiElement(PsiElement element) {
    // Only the direct parent is checked; an element nested deeper inside a list item gives null.
    return element != null && element.getParent() instanceof RListOfExpressions list ? list : null;
  }
}
