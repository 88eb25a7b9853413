/*
 * Allows `in` only inside a for statement, right after its loop variable. isAcceptable climbs from
 * the Ruby element covering the caret: a container ancestor rejects, and reaching null or the file
 * rejects. The first RForStatement met triggers a check of the preceding non-whitespace sibling.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.filters.ElementFilter;

import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyForInCompletionFilter implements ElementFilter {
  public boolean isAcceptable(Object element, PsiElement context) {

    RPsiElement rContext = RubyPsiUtilCore.getCoveringRPsiElement(context);
    if (rContext == null) {
      return false;
    }

    // The climb starts at the parent, so the covering element itself is never tested as a
    // container or for statement.
    PsiElement parent = rContext;

    do {
      parent = parent.getParent();
      if (parent instanceof RContainer) {
        return false;
      }
      else if (parent instanceof RForStatement) {
        // The sibling is taken from the covering element, not from the for statement, so it is
        // whatever precedes the caret's element.
        PsiElement prev = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(rContext);
        // A preceding error element is skipped once and the sibling before it is tested instead;
        // two error elements in a row fail the check.
        if (prev instanceof PsiErrorElement) {
          prev = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(prev);
        }
        // Accept only when that sibling is a Ruby element that RubyUsageAnalyzerCore reports as a
        // for parameter; a null or non-Ruby sibling gives false.
        return prev instanceof RPsiElement && RubyUsageAnalyzerCore.isForParameter((RPsiElement)prev);
      }
    } while (parent != null && !(parent instanceof PsiFile));
    return false;
  }

  public boolean isClassAcceptable(Class hintClass) {
    return true;
  }
}
