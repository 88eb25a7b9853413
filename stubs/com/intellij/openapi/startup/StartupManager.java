// Stand-in for the host platform: runs work once a project is initialized. Projects here are initialized when
// opened, so the work runs at once for an open project.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public final class StartupManager {
  private final Project project;

  private StartupManager(Project project) {
    this.project = project;
  }

  public static StartupManager getInstance(Project project) {
    return new StartupManager(project);
  }

  public void runWhenProjectIsInitialized(Runnable action) {
    // Before initialization the action is dropped, where the platform queues it.
    if (project.isInitialized()) action.run();
  }
}
