// Stand-in for the host platform: a console with an input editor below its output editor.
package com.intellij.execution.console;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;

public class LanguageConsoleImpl extends ConsoleViewImpl {
  private final EditorEx consoleEditor;

  public LanguageConsoleImpl(Editor historyViewer, EditorEx consoleEditor) {
    super(historyViewer);
    this.consoleEditor = consoleEditor;
  }

  public EditorEx getConsoleEditor() {
    return consoleEditor;
  }
}
