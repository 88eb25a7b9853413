// Stand-in for the host platform: cuts plain text into words at white space and punctuation.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.Consumer;

public class TextSplitter extends BaseSplitter {
  private static final TextSplitter INSTANCE = new TextSplitter();

  public static TextSplitter getInstance() {
    return INSTANCE;
  }

  @Override
  public void split(String text, TextRange range, Consumer<TextRange> consumer) {
    if (text == null || range.isEmpty()) return;
    doSplit(text, range, consumer);
  }

  protected void doSplit(String text, TextRange range, Consumer<TextRange> consumer) {
    new IdentifierSplitter().split(text, range, consumer);
  }
}
