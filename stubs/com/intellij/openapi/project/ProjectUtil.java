// Stand-in for the host platform: project helpers.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public final class ProjectUtil {
  private ProjectUtil() {
  }

  /** The project's base directory, or null when it has none. */
  public static VirtualFile guessProjectDir(Project project) {
    String basePath = project == null ? null : project.getBasePath();
    return basePath == null ? null : LocalFileSystem.getInstance().findFileByPath(basePath);
  }

  public static com.intellij.openapi.roots.ModuleRootManager getRootManager(com.intellij.openapi.module.Module module) {
    return com.intellij.openapi.roots.ModuleRootManager.getInstance(module);
  }

  public static com.intellij.openapi.module.Module[] getModules(Project project) {
    return com.intellij.openapi.module.ModuleManager.getInstance(project).getModules();
  }
}
