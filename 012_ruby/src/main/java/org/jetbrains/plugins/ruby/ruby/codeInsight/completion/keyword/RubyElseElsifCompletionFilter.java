/*
 * Decides whether `else` or `elsif` may be completed. It walks up from the Ruby element covering
 * the caret until it meets an if or unless statement, which accepts. Meeting a container first, or
 * reaching the tree root or the file, rejects. isClassAcceptable accepts every hint class, so only
 * isAcceptable filters.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.filters.ElementFilter;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyElseElsifCompletionFilter implements ElementFilter {

  public boolean isClassAcceptable(Class hintClass) {
    return true;
  }

  public boolean isAcceptable(Object element, PsiElement context) {
    //Checks that context is valid for "else" or "elsif"
    RPsiElement rContext = RubyPsiUtilCore.getCoveringRPsiElement(context);
    if (rContext == null) {
      return false;
    }

    // The walk starts at the parent, so an if statement that is itself the covering element does
    // not count.
    PsiElement insideEnd = rContext;
    do {
      insideEnd = insideEnd.getParent();
      // A container met first hides any if further out. For example, code in a container nested
      // inside an if branch gets no `else`.
      if (insideEnd instanceof RContainer) {
        return false;
      }
      if (insideEnd instanceof RIfStatement || insideEnd instanceof RUnlessStatement) {
        return true;
      }
    } while (!(insideEnd == null || insideEnd instanceof PsiFile));

    // Reached when the walk hits a null parent or a PsiFile without meeting either kind of node.
    return false;
  }
}
