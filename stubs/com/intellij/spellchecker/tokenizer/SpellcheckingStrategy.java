// Stand-in for the host platform: tells which text of an element the spellchecker checks; by default, none.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.TextSplitter;

public class SpellcheckingStrategy {
  public static final Tokenizer<PsiElement> EMPTY_TOKENIZER = new Tokenizer<>() {
    @Override
    public void tokenize(PsiElement element, TokenConsumer consumer) {
    }
  };

  public static final Tokenizer<PsiElement> TEXT_TOKENIZER = new Tokenizer<>() {
    @Override
    public void tokenize(PsiElement element, TokenConsumer consumer) {
      consumer.consumeToken(element, TextSplitter.getInstance());
    }
  };

  public Tokenizer<?> getTokenizer(PsiElement element) {
    return EMPTY_TOKENIZER;
  }
}
