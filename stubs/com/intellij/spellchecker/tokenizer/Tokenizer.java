// Stand-in for the host platform: hands the checked text of an element to a token consumer.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

public abstract class Tokenizer<T extends PsiElement> {
  public abstract void tokenize(T element, TokenConsumer consumer);
}
