// Stand-in for the host platform: where an editor's caret is.
package com.intellij.openapi.editor;

public interface CaretModel {
  int getOffset();

  void moveToOffset(int offset);

  /** Moves the caret by columns and lines; here the offset moves by the columns only. */
  default void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean blockSelection,
                                   boolean scrollToCaret) {
    moveToOffset(getOffset() + columnShift);
  }

  /** The caret actions work at (an editor has one caret here). */
  Caret getCurrentCaret();

  /** Runs the action at each caret: the one caret here. */
  default void runForEachCaret(CaretAction action) {
    action.perform(getCurrentCaret());
  }

  /** Moves the caret to the line and column (within the document). */
  default void moveToLogicalPosition(LogicalPosition pos) {
    Document document = getCurrentCaret().getEditor().getDocument();
    if (document.getLineCount() == 0) return;
    int line = Math.max(0, Math.min(pos.line, document.getLineCount() - 1));
    moveToOffset(Math.min(document.getLineStartOffset(line) + pos.column, document.getLineEndOffset(line)));
  }

  /** The caret's line and column, from its offset in the editor's document. */
  default LogicalPosition getLogicalPosition() {
    Document document = getCurrentCaret().getEditor().getDocument();
    int line = document.getLineNumber(getOffset());
    // Tabs count as one column here; the platform widens them to the tab size.
    return new LogicalPosition(line, getOffset() - document.getLineStartOffset(line), false);
  }
}
