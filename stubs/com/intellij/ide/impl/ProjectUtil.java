// Stand-in for the host platform: project helpers of the IDE (the folder new projects go in).
package com.intellij.ide.impl;

public final class ProjectUtil {
  private ProjectUtil() {
  }

  public static String getBaseDir() {
    return System.getProperty("user.home");
  }

  /** Whether the project lies in the directory at the path. */
  public static boolean isSameProject(java.nio.file.Path path, com.intellij.openapi.project.Project project) {
    String basePath = project.getBasePath();
    return basePath != null && path.toAbsolutePath().normalize().equals(java.nio.file.Path.of(basePath).toAbsolutePath().normalize());
  }

  public static com.intellij.openapi.project.Project[] getOpenProjects() {
    return com.intellij.openapi.project.ProjectManager.getInstance().getOpenProjects();
  }
}
