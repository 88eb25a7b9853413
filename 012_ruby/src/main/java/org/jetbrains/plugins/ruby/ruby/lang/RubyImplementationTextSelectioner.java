package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.codeInsight.hint.ImplementationTextSelectioner;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;

/**
 * Specify which part of implementation should be shown
 * in hint, when we hover mouse above method def or call
 */
public final class RubyImplementationTextSelectioner implements ImplementationTextSelectioner {
  @Override
  public int getTextStartOffset(@NotNull PsiElement element) {
    return getImplementationElement(element).getTextRange().getStartOffset();
  }

  @Override
  public int getTextEndOffset(@NotNull PsiElement element) {
    return getImplementationElement(element).getTextRange().getEndOffset();
  }

  /**
   * For an assignment such as "foo = lambda { }", the hint spans the whole assignment and not only
   * the element.
   */
  private static PsiElement getImplementationElement(PsiElement element) {
    final PsiElement parent = element.getParent();
    return parent instanceof RAssignmentExpression ? parent : element;
  }
}
