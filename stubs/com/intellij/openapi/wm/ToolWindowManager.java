// Stand-in for the host platform: the tool windows of a project (a project service).
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public abstract class ToolWindowManager {
  public static ToolWindowManager getInstance(Project project) {
    return project.getService(ToolWindowManager.class);
  }

  public abstract ToolWindow getToolWindow(String id);

  public abstract boolean isActiveToolWindow(String id);

  public abstract void unregisterToolWindow(String id);

  /** The balloon shown over the tool window, or null: no balloons are shown here. */
  public com.intellij.openapi.ui.popup.Balloon getToolWindowBalloon(String id) {
    return null;
  }
}
