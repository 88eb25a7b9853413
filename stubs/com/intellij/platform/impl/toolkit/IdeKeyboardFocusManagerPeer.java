// Stand-in for the host platform: the toolkit's keyboard focus peer; it holds the focused window it is told of.
package com.intellij.platform.impl.toolkit;

import java.awt.Window;

public class IdeKeyboardFocusManagerPeer {
  private volatile Window currentFocusedWindow;

  public void setCurrentFocusedWindow(Window window) {
    currentFocusedWindow = window;
  }
}
