// Stand-in for the host platform: the project root manager with batched root changes.
package com.intellij.openapi.roots.ex;

import com.intellij.openapi.project.Project;

public class ProjectRootManagerEx {
  private static final ProjectRootManagerEx INSTANCE = new ProjectRootManagerEx();

  public static ProjectRootManagerEx getInstanceEx(Project project) {
    return INSTANCE;
  }

  /** Runs the changes; listeners hear of root changes once, after all of them (none are sent here). */
  public void mergeRootsChangesDuring(Runnable runnable) {
    runnable.run();
  }
}
