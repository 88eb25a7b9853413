// Stand-in for the host platform: the IDE's focus manager, over AWT's keyboard focus manager.
package com.intellij.openapi.wm;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class IdeFocusManager {
  private static final IdeFocusManager GLOBAL = new IdeFocusManager();

  public static IdeFocusManager getGlobalInstance() {
    return GLOBAL;
  }

  public Window getLastFocusedIdeWindow() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
  }

  public static IdeFocusManager getInstance(com.intellij.openapi.project.Project project) {
    return GLOBAL;
  }

  public static IdeFocusManager findInstance() {
    return GLOBAL;
  }

  /** Moves the keyboard focus to [component]. */
  public void requestFocus(java.awt.Component component, boolean forced) {
    // The forced flag is ignored and nothing is returned, while the platform's method returns an
    // ActionCallback.
    if (component != null) component.requestFocusInWindow();
  }

  /** Runs the action once focus changes have settled: at once here. */
  public void doWhenFocusSettlesDown(Runnable action) {
    action.run();
  }
}
