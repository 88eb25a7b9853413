// Stand-in for the host platform: the Run Anything popup of a project. There is no screen here: showing it does nothing.
package com.intellij.ide.actions.runAnything;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

public final class RunAnythingManager {
  private static final RunAnythingManager INSTANCE = new RunAnythingManager();

  public static RunAnythingManager getInstance(Project project) {
    return INSTANCE;
  }

  public void show(String searchText, boolean selectSearchText, AnActionEvent event) {
  }
}
