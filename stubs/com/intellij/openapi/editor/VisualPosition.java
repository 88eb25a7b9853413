// Stand-in for the host platform: a line and column on an editor's screen (folding and soft wraps applied).
package com.intellij.openapi.editor;

public class VisualPosition {
  public final int line;
  public final int column;

  public VisualPosition(int line, int column) {
    this.line = line;
    this.column = column;
  }
}
