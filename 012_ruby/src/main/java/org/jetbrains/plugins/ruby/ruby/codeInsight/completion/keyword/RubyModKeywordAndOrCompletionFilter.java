/*
 * Decides whether a position can take a modifier keyword or and/or. It accepts when the covering
 * Ruby element is the first argument of a call. Otherwise it accepts when the element's previous
 * non-whitespace sibling is an expression.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.filters.ElementFilter;

import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;

/**
 * Accepts positions that are the first argument of a call or directly follow an expression
 * (an error element in between is skipped).
 */
public class RubyModKeywordAndOrCompletionFilter implements ElementFilter {
  public boolean isAcceptable(Object element, PsiElement context) {
    RPsiElement rContext = RubyPsiUtilCore.getCoveringRPsiElement(context);
    // With no covering Ruby element there is nothing to inspect, so the position is rejected.
    if (rContext == null) return false;

    // Checked first, so a first-argument position is accepted even when no expression precedes it
    // as a sibling.
    if (RCallNavigator.getByFirstRArgument(rContext) != null) {
      return true;
    }

    PsiElement sibling = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(rContext);
    // Only one error element is skipped; a second one, or a missing sibling, makes the final
    // instanceof test fail.
    if (sibling instanceof PsiErrorElement) {
      sibling = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(sibling);
    }
    return sibling instanceof RExpression;
  }

  public boolean isClassAcceptable(Class hintClass) {
    return true;
  }
}
