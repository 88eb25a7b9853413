/*
 * Decides whether common Ruby keywords may be offered by looking at what precedes the caret. It
 * climbs to the covering Ruby PSI element and takes its previous non-whitespace sibling, stepping
 * over one parse error. It accepts when nothing precedes the element, or when the sibling is a
 * possible call, a block argument list, a for parameter or a case statement. It also accepts a
 * leaf token after which an expression may begin, a binary operator, or the case keyword.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.RubyTokenSets;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCaseStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;

public class RubyCommonKeywordCompletionFilter implements ElementFilter {
  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    RPsiElement rContext = RubyPsiUtilCore.getCoveringRPsiElement(context);
    if (rContext == null) {
      return false;
    }

    PsiElement sibling = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(rContext);
    // Incomplete code often leaves an error element just before the caret; skipping one lets the
    // token before it decide.
    if (sibling instanceof PsiErrorElement) {
      sibling = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(sibling);
    }
    // A null sibling means the element is first within its parent, where a statement can start.
    if (sibling == null ||
        sibling instanceof RPossibleCall ||
        sibling instanceof RBlockArgumentList ||
        (sibling instanceof RPsiElement && RubyUsageAnalyzerCore.isForParameter((RPsiElement)sibling)) ||
        sibling instanceof RCaseStatement) {
      return true;
    }
    if (sibling instanceof LeafPsiElement) {
      final ASTNode node = sibling.getNode();
      // A leaf without an AST node cannot be classified and is rejected.
      if (node == null) return false;

      final IElementType elementType = node.getElementType();
      return RubyTokenSets.getTEXPR_BEG_AFTER_TOKENS().contains(elementType) || TokenBNF.tBINARY_OPS.contains(elementType)
        || RubyTokenTypes.kCASE == elementType;
    }
    return false;
  }

  @Override
  public boolean isClassAcceptable(Class hintClass) {
    // No class-based prefiltering; every decision is made in isAcceptable.
    return true;
  }
}
