// Stand-in for the host platform: counts changes of a project's roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;

@Service(Service.Level.PROJECT)
public final class ProjectRootModificationTracker extends SimpleModificationTracker {
  public static ModificationTracker getInstance(Project project) {
    return project.getService(ProjectRootModificationTracker.class);
  }
}
