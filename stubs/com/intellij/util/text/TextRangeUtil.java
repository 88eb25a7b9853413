// Stand-in for the host platform: helpers over text ranges.
package com.intellij.util.text;

import com.intellij.openapi.util.TextRange;
import java.util.List;

public final class TextRangeUtil {
  private TextRangeUtil() {
  }

  /** The range from the first range's start to the last one's end; empty at 0 for no ranges. */
  public static TextRange getEnclosingTextRange(List<? extends TextRange> ranges) {
    if (ranges.isEmpty()) return TextRange.EMPTY_RANGE;
    int start = Integer.MAX_VALUE, end = 0;
    for (TextRange range : ranges) {
      start = Math.min(start, range.getStartOffset());
      end = Math.max(end, range.getEndOffset());
    }
    return new TextRange(start, end);
  }
}
