// Stand-in for the host platform: a text editor.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

public interface Editor extends UserDataHolder {
  Document getDocument();

  /** The project of the editor's file, or null. */
  Project getProject();

  CaretModel getCaretModel();

  SelectionModel getSelectionModel();

  ScrollingModel getScrollingModel();

  JComponent getComponent();

  JComponent getContentComponent();

  boolean isDisposed();

  EditorSettings getSettings();

  /** The line and column of the offset in the document (no folding or soft wraps here). */
  default VisualPosition offsetToVisualPosition(int offset) {
    int line = getDocument().getLineNumber(offset);
    // Tabs count as one column here, unlike the platform.
    return new VisualPosition(line, offset - getDocument().getLineStartOffset(line));
  }

  /** Where the position is drawn; there is no screen here, so the origin. */
  default java.awt.Point visualPositionToXY(VisualPosition position) {
    return new java.awt.Point();
  }
}
