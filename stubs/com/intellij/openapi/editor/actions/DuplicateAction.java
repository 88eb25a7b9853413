// Stand-in for the host platform: the Duplicate Line or Selection editor action.
package com.intellij.openapi.editor.actions;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;

public final class DuplicateAction {
  private DuplicateAction() {
  }

  /** Puts a copy of the selection after it, or of the caret's line below it; the caret follows into the copy. */
  public static void duplicateLineOrSelectedBlockAtCaret(Editor editor) {
    Document document = editor.getDocument();
    SelectionModel selection = editor.getSelectionModel();
    CaretModel caret = editor.getCaretModel();
    int offset = caret.getOffset();
    if (selection.hasSelection()) {
      int start = selection.getSelectionStart();
      int end = selection.getSelectionEnd();
      String text = document.getCharsSequence().subSequence(start, end).toString();
      document.insertString(end, text);
      selection.setSelection(end, end + text.length());
      caret.moveToOffset(offset + text.length());
    }
    else {
      int line = document.getLineNumber(offset);
      int lineStart = document.getLineStartOffset(line);
      String text = document.getCharsSequence().subSequence(lineStart, document.getLineEndOffset(line)).toString();
      document.insertString(document.getLineEndOffset(line), "\n" + text);
      caret.moveToOffset(offset + text.length() + 1);
    }
  }
}
