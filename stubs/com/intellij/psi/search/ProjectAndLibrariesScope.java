// Stand-in for the host platform: the scope of a project's files and of its libraries.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class ProjectAndLibrariesScope extends GlobalSearchScope {
  public ProjectAndLibrariesScope(Project project) {
    super(project);
  }

  /** Content files and library files together: every file. */
  @Override
  public boolean contains(VirtualFile file) {
    // Any file counts here, unlike the platform, which checks the file index for content or
    // library files.
    return file != null;
  }

  @Override
  public boolean isSearchInLibraries() {
    return true;
  }
}
