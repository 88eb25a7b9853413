/*
 * Accepts a context only when its nearest enclosing begin..end block, container, loop or file is a
 * begin..end block. Keywords tied to that block are therefore not offered once a container, loop
 * or file boundary comes between.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RLoopStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBeginEndBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyKeywordInBeginEndBlockCompletionFilter implements ElementFilter {

  public boolean isAcceptable(Object element, PsiElement context) {
    //Checks that last container is begin..end block
    PsiElement insideEnd =
      PsiTreeUtil.getParentOfType(context, RBeginEndBlockStatement.class, RContainer.class, RLoopStatement.class, PsiFile.class);
    // The closest ancestor of any listed type wins; reaching the PsiFile, or finding nothing
    // (null), yields false.
    return insideEnd instanceof RBeginEndBlockStatement;
  }

  public boolean isClassAcceptable(Class hintClass) {
    return true;
  }
}
