// Stand-in for the host platform: document helpers.
package com.intellij.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

public final class DocumentUtil {
  private DocumentUtil() {
  }

  /** The range of a line's text, without its line break. */
  public static TextRange getLineTextRange(Document document, int line) {
    return new TextRange(document.getLineStartOffset(line), document.getLineEndOffset(line));
  }

  /** The offset where the offset's line starts. */
  public static int getLineStartOffset(int offset, Document document) {
    return document.getLineStartOffset(document.getLineNumber(offset));
  }

  /** True when only spaces and tabs stand between the start of the offset's line and the offset. */
  public static boolean isAtLineStart(int offset, Document document) {
    CharSequence text = document.getCharsSequence();
    for (int i = offset - 1; i >= document.getLineStartOffset(document.getLineNumber(offset)); i--) {
      if (text.charAt(i) != ' ' && text.charAt(i) != '\t') return false;
    }
    return true;
  }

  /** Runs [runnable] as a write action that undo does not record. */
  public static void writeInRunUndoTransparentAction(Runnable runnable) {
    // Runs only a write action; the platform also makes it undo-transparent.
    com.intellij.openapi.application.ApplicationManager.getApplication().runWriteAction(runnable);
  }
}
