/*
 * Chooses how ERB template elements are spellchecked: any element whose AST node type is one of
 * the ERB comment token types is checked as plain text, and everything else, including elements
 * without an AST node, gets the inherited default tokenizer.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.psi.ErbTokenTypes;

final public class ErbSpellcheckerStrategy extends SpellcheckingStrategy implements DumbAware {
  @Override
  @NotNull
  public Tokenizer getTokenizer(PsiElement element) {
    ASTNode node = element.getNode();
    if (node != null) {
      IElementType type = node.getElementType();
      if (ErbTokenTypes.ERB_ALL_COMMENT_TOKENS.contains(type)) {
        return TEXT_TOKENIZER;
      }
    }
    return super.getTokenizer(element);
  }
}
