// Stand-in for the host platform: cuts a range of text into the words the spellchecker checks.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.Consumer;

public interface Splitter {
  void split(String text, TextRange range, Consumer<TextRange> consumer);
}
