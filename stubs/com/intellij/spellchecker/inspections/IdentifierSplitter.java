// Stand-in for the host platform: cuts an identifier at underscores and other non-letters, then each part at its
// case humps.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.Consumer;

public class IdentifierSplitter extends BaseSplitter {
  @Override
  public void split(String text, TextRange range, Consumer<TextRange> consumer) {
    if (text == null) return;
    int start = -1;
    for (int i = range.getStartOffset(); i <= range.getEndOffset(); i++) {
      boolean letter = i < range.getEndOffset() && Character.isLetter(text.charAt(i));
      if (letter && start < 0) {
        start = i;
      }
      else if (!letter && start >= 0) {
        WordSplitter.getInstance().split(text, new TextRange(start, i), consumer);
        start = -1;
      }
    }
  }
}
