// Stand-in for the host platform: tells which open project a file belongs to.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

public class ProjectLocator {
  /** The open project whose base directory holds the file; else the only open project; else null. */
  public static Project getPreferredProject(VirtualFile file) {
    Project[] projects = ProjectManager.getInstance().getOpenProjects();
    for (Project project : projects) {
      VirtualFile base = project.getBaseDir();
      if (base != null && VfsUtilCore.isAncestor(base, file, false)) return project;
    }
    return projects.length == 1 ? projects[0] : null;
  }
}
