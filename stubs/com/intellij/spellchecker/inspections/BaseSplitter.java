// Stand-in for the host platform: the common part of the splitters.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

public abstract class BaseSplitter implements Splitter {
  /** The part of the range from start to end, both counted from the range's start. */
  public static TextRange subRange(TextRange range, int start, int end) {
    return TextRange.from(range.getStartOffset() + start, end - start);
  }
}
