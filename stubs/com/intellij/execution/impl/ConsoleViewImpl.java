// Stand-in for the host platform: a console's component, showing its output in an editor.
package com.intellij.execution.impl;

import com.intellij.openapi.editor.Editor;
import java.awt.BorderLayout;
import javax.swing.JPanel;

public class ConsoleViewImpl extends JPanel {
  private final Editor editor;

  public ConsoleViewImpl(Editor editor) {
    super(new BorderLayout());
    this.editor = editor;
  }

  public Editor getEditor() {
    return editor;
  }
}
