// Stand-in for the host platform: cuts a word at its case humps ("fooBar" is "foo" and "Bar").
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.Consumer;

public class WordSplitter extends BaseSplitter {
  private static final WordSplitter INSTANCE = new WordSplitter();

  public static WordSplitter getInstance() {
    return INSTANCE;
  }

  @Override
  public void split(String text, TextRange range, Consumer<TextRange> consumer) {
    int start = range.getStartOffset();
    for (int i = start + 1; i < range.getEndOffset(); i++) {
      if (Character.isUpperCase(text.charAt(i)) && Character.isLowerCase(text.charAt(i - 1))) {
        consumer.consume(new TextRange(start, i));
        start = i;
      }
    }
    if (start < range.getEndOffset()) consumer.consume(new TextRange(start, range.getEndOffset()));
  }
}
