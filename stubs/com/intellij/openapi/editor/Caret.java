// Stand-in for the host platform: one caret of an editor.
package com.intellij.openapi.editor;

public interface Caret {
  int getOffset();

  void moveToOffset(int offset);

  Editor getEditor();

  /** Moves the caret by columns and lines; here the offset moves by the columns only. */
  default void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean scrollToCaret) {
    moveToOffset(getOffset() + columnShift);
  }

  /** Selects the range; the selection is the editor's one. */
  default void setSelection(int startOffset, int endOffset) {
    getEditor().getSelectionModel().setSelection(startOffset, endOffset);
  }
}
