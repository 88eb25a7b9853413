// Stand-in for the host platform: tells when a project's model has been loaded; here it is loaded when the project opens.
package com.intellij.workspaceModel.ide;

import com.intellij.openapi.project.Project;

public final class JpsProjectLoadingManager {
  private JpsProjectLoadingManager() {
  }

  public static JpsProjectLoadingManager getInstance(Project project) {
    return new JpsProjectLoadingManager();
  }

  /** Runs the action once the model is loaded: at once. */
  public void jpsProjectLoaded(Runnable action) {
    action.run();
  }
}
