// Stand-in for the host platform: the IDE windows.
package com.intellij.openapi.wm;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class WindowManager {
  private static final WindowManager instance = new WindowManager();

  public static WindowManager getInstance() {
    return instance;
  }

  public Window getMostRecentFocusedWindow() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
  }

  /** The main window of [project]; there are no project windows here. */
  public IdeFrame getIdeFrame(com.intellij.openapi.project.Project project) {
    return null;
  }
}
