// Stand-in for the host platform: the roots of a project's modules and its file index.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;

public class ProjectRootManager {
  private final Project myProject;

  public ProjectRootManager(Project project) {
    myProject = project;
  }

  public static ProjectRootManager getInstance(Project project) {
    // A new manager on each call, unlike the platform's one service per project.
    return new ProjectRootManager(project);
  }

  /** Counts changes of the project roots; the roots set here never change, so it stays 0. */
  public long getModificationCount() {
    return 0;
  }

  public ProjectFileIndex getFileIndex() {
    return ProjectFileIndex.getInstance(myProject);
  }

  public com.intellij.openapi.vfs.VirtualFile[] getContentRoots() {
    java.util.List<com.intellij.openapi.vfs.VirtualFile> roots = new java.util.ArrayList<>();
    for (com.intellij.openapi.module.Module module : com.intellij.openapi.module.ModuleManager.getInstance(myProject).getModules()) {
      roots.addAll(java.util.List.of(ModuleRootManager.getInstance(module).getContentRoots()));
    }
    return roots.toArray(com.intellij.openapi.vfs.VirtualFile.EMPTY_ARRAY);
  }

  private static final com.intellij.openapi.util.Key<com.intellij.openapi.projectRoots.Sdk> PROJECT_SDK =
    com.intellij.openapi.util.Key.create("project SDK");

  public com.intellij.openapi.projectRoots.Sdk getProjectSdk() {
    return myProject.getUserData(PROJECT_SDK);
  }

  public void setProjectSdk(com.intellij.openapi.projectRoots.Sdk sdk) {
    myProject.putUserData(PROJECT_SDK, sdk);
  }
}
