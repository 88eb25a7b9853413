// Stand-in for the host platform: receives the pieces of text of an element that the spellchecker checks.
package com.intellij.spellchecker.tokenizer;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.Splitter;

public abstract class TokenConsumer {
  /** The whole text of the element, cut by the splitter. */
  public void consumeToken(PsiElement element, Splitter splitter) {
    String text = element.getText();
    consumeToken(element, text, false, 0, TextRange.allOf(text), splitter);
  }

  /** The range of the text, which stands at offset in the element, cut by the splitter. */
  public abstract void consumeToken(PsiElement element, String text, boolean useRename, int offset, TextRange rangeToCheck,
                                    Splitter splitter);
}
