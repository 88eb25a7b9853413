/*
 * Hooks YARD completion into Ruby line comments and lets typing inside any comment token open the
 * completion popup. It registers the shared `YARDCompletionProvider` instance for basic
 * completion. Because it is `DumbAware`, it can also run while indexes are being built.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.DumbAware;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;

public final class YARDCompletionContributor extends CompletionContributor implements DumbAware, RDocTokenTypes {
  public YARDCompletionContributor() {
    // The pattern matches only `TLINE_COMMENT` tokens in Ruby files, so completion is never
    // offered in code outside comments.
    extend(CompletionType.BASIC, PlatformPatterns.psiElement(RubyTokenTypes.TLINE_COMMENT).withLanguage(RubyLanguage.INSTANCE), YARDCompletionProvider.INSTANCE);
  }

  @Override
  public boolean invokeAutoPopup(@NotNull PsiElement position, char typeChar) {
    ASTNode node = position.getNode();
    // The typed character is ignored: any character typed while the caret is on a token in
    // `tCOMMENTS` asks for the popup.
    return TokenBNF.tCOMMENTS.contains(node.getElementType());
  }
}
