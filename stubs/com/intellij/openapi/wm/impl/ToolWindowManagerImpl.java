// Stand-in for the host platform: the tool-window manager of the IDE's frame: activating, showing and hiding its tool windows.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.wm.ToolWindowManager;

public abstract class ToolWindowManagerImpl extends ToolWindowManager {
  public abstract void activateToolWindow(String id, Runnable runnable, boolean autoFocusContents);

  public abstract void showToolWindow(String id);

  public abstract void hideToolWindow(String id, boolean hideSide);
}
