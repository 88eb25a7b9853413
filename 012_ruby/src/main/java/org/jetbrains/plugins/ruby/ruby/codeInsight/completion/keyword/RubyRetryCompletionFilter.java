/*
 * Accepts a completion position only when the nearest compound statement above its covering Ruby
 * element is a direct child of a rescue block.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;

public class RubyRetryCompletionFilter implements ElementFilter {
  //retry should be under rescue block only
  public boolean isAcceptable(Object element, PsiElement context) {
    RPsiElement rContext = RubyPsiUtilCore.getCoveringRPsiElement(context);
    if (rContext == null) return false;

    // The search starts above rContext, and only the nearest compound statement counts, so a
    // position inside a nested one is judged by that inner statement and rejected.
    RCompoundStatement statement = PsiTreeUtil.getParentOfType(rContext, RCompoundStatement.class);
    if (statement == null) return false;

    // The parent must be the rescue block itself; any node in between makes the check fail.
    return statement.getParent() instanceof RRescueBlock;
  }

  public boolean isClassAcceptable(Class hintClass) {
    return true;
  }
}
