// Stand-in for the host platform: tells which files belong to a project; here a project's content is the
// directory tree under its base path.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.nio.file.Path;

public class ProjectFileIndex {
  private final Project project;

  public ProjectFileIndex(Project project) {
    this.project = project;
  }

  public static ProjectFileIndex getInstance(Project project) {
    return new ProjectFileIndex(project);
  }

  public boolean isInContent(VirtualFile file) {
    String basePath = project.getBasePath();
    return basePath != null && Path.of(file.getPath()).normalize().startsWith(Path.of(basePath).normalize());
  }
}
