/*
 * Decides whether reserved words may be completed at all at the caret. It rejects string-like
 * content and comment tokens, and accepts when no Ruby element covers the caret. Otherwise it
 * defers to isAllowedByAllProviders, which a subclass can override with a keyword-specific rule,
 * as the `do` filter does.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;

public class RubyKeywordAvailableCompletionFilter implements ElementFilter {

  public boolean isAcceptable(Object element, PsiElement context) {
    ASTNode node = context.getNode();
    // A context without an AST node is rejected before any token check.
    if (node == null) return false;
    IElementType t = node.getElementType();
    /*it's not allowed for keyword completion at all*/
    if (TokenBNF.tSTRING_LIKE_CONTENTS.contains(t) || TokenBNF.tCOMMENTS.contains(t)) return false;

    RPsiElement rContext = RubyPsiUtilCore.getCoveringRPsiElement(context);
    // Having no covering Ruby element does not block keywords, so this returns true rather than
    // false.
    if (rContext == null) {
      return true;
    }
    return isAllowedByAllProviders(rContext);
  }

  /**
   * Receives a non-null element when called from isAcceptable, since the null case returns
   * earlier.
   */
  protected boolean isAllowedByAllProviders(@Nullable RPsiElement rContext) {
    return RubyCompletionProvider.areReswordsAvailable(rContext);
  }

  public boolean isClassAcceptable(Class hintClass) {
    return true;
  }
}
