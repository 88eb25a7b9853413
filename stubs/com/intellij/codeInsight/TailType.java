// Stand-in for the host platform: what completion adds after an inserted item (a char, a space, nothing).
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;

public abstract class TailType {
  /** Adds the tail at the offset and returns the offset after it. */
  public abstract int processTail(Editor editor, int tailOffset);
}
