// Stand-in for the host platform: a completion item; here only the tail a completion char gives.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.TailType;
import com.intellij.openapi.editor.Editor;

public class LookupItem {
  /** The char that ended completion is inserted after the item (for punctuation and space); other chars add nothing. */
  public static TailType getDefaultTailType(char completionChar) {
    if (" .,;:=".indexOf(completionChar) < 0 || completionChar == 0) return null;
    return new TailType() {
      @Override
      public int processTail(Editor editor, int tailOffset) {
        editor.getDocument().insertString(tailOffset, String.valueOf(completionChar));
        editor.getCaretModel().moveToOffset(tailOffset + 1);
        return tailOffset + 1;
      }
    };
  }
}
