/*
 * Decides whether completion sits where a new case branch may start. It accepts when the covering
 * Ruby element directly follows a case statement as a sibling. Otherwise it climbs the parents of
 * the raw context and accepts only if a case statement is reached before any container or the
 * file.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.filters.ElementFilter;

import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCaseStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyKeywordInCaseCompletionFilter implements ElementFilter {
  //In case statement, new case block could be started only after another block.
  public boolean isAcceptable(Object element, PsiElement context) {
    // With no covering Ruby element there is nothing to inspect, so the position is rejected.
    RPsiElement rContext = RubyPsiUtilCore.getCoveringRPsiElement(context);
    if (rContext == null) return false;

    PsiElement prevNotWhitespaceSibling = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(rContext);
    // A case statement as the previous non-whitespace sibling accepts at once, without walking up
    // the tree.
    if (prevNotWhitespaceSibling instanceof RCaseStatement) {
      return true;
    }

    PsiElement parent = context;
    // Walks from the raw context, not rContext; a container met first ends the walk with false, so
    // a case statement enclosing that container does not count.
    do {
      parent = parent.getParent();
      if (parent instanceof RContainer) return false;
      if (parent instanceof RCaseStatement) return true;
    } while (parent != null && !(parent instanceof PsiFile));

    return false;
  }

  /**
   * Every element class passes; all filtering is done in isAcceptable.
   */
  public boolean isClassAcceptable(Class hintClass) {
    return true;
  }
}
