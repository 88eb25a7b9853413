/*
 * Decides whether `end` may be completed by finding the nearest enclosing container, loop,
 * conditional or begin..end block of the Ruby element covering the caret. The filter then accepts
 * or rejects based on that node's type. isClassAcceptable accepts every hint class, so only
 * isAcceptable filters.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RLoopStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBeginEndBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyEndCompletionFilter implements ElementFilter {

  public boolean isAcceptable(Object element, PsiElement context) {
    //Checks that context is valid for "end"
    RPsiElement rContext = RubyPsiUtilCore.getCoveringRPsiElement(context);
    // Without a covering Ruby element there is nothing to close, so `end` is refused.
    if (rContext == null) {
      return false;
    }

    // getParentOfType stops at the first ancestor of any listed type and skips the covering
    // element itself.
    final RPsiElement rContainer =
      PsiTreeUtil.getParentOfType(rContext, RContainer.class, RLoopStatement.class, RConditionalStatement.class, RBeginEndBlockStatement.class);

    // `&&` binds tighter than `||`. So `end` is accepted for a method that is not endless, a
    // class, a module, or any non-container match such as a loop, conditional or begin..end block.
    // Any other container type, an endless method, or no match at all (null) gives false.
    return rContainer instanceof RMethod && !((RMethod)rContainer).isEndless() || rContainer instanceof RClass || rContainer instanceof RModule || rContainer != null && !(rContainer instanceof RContainer);
  }

  public boolean isClassAcceptable(Class hintClass) {
    return true;
  }
}
