// Stand-in for the host platform: the editor implementation; no editor is made here (no screen, no text view).
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.EditorKind;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.editor.ex.EditorEx;

import java.awt.Point;
import javax.swing.JScrollPane;

public abstract class EditorImpl implements EditorEx {
  private boolean paintingSuppressed;

  public abstract EditorKind getEditorKind();

  public abstract JScrollPane getScrollPane();

  public abstract LogicalPosition visualToLogicalPosition(VisualPosition position);

  public abstract LogicalPosition xyToLogicalPosition(Point point);

  public void suppressPainting(boolean suppress) {
    paintingSuppressed = suppress;
  }
}
