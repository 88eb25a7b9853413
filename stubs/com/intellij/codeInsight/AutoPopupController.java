// Stand-in for the host platform: opens the completion popup by itself after typing.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class AutoPopupController {
  private static final AutoPopupController INSTANCE = new AutoPopupController();

  public static AutoPopupController getInstance(Project project) {
    return INSTANCE;
  }

  /** There is no completion popup here to open, so nothing is scheduled. */
  public void scheduleAutoPopup(Editor editor) {
  }
}
