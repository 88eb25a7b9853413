// Stand-in for the host platform: project helpers of the IDE (the folder new projects go in).
package com.intellij.ide.impl;

public final class ProjectUtil {
  private ProjectUtil() {
  }

  public static String getBaseDir() {
    return System.getProperty("user.home");
  }

  public static com.intellij.openapi.project.Project[] getOpenProjects() {
    return com.intellij.openapi.project.ProjectManager.getInstance().getOpenProjects();
  }
}
