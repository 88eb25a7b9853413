// Stand-in for the host platform: the scopes of a project's own files and of its libraries.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;

public final class ProjectScope {
  private ProjectScope() {
  }

  /** The files in the project's content. */
  public static GlobalSearchScope getContentScope(Project project) {
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(VirtualFile file) {
        return file != null && ProjectFileIndex.getInstance(project).isInContent(file);
      }
    };
  }

  /** The files of the project's libraries: those outside its content. */
  public static GlobalSearchScope getLibrariesScope(Project project) {
    // Every non-content file counts here, while the platform's scope holds library files only.
    return GlobalSearchScope.notScope(getContentScope(project));
  }

  public static GlobalSearchScope getAllScope(Project project) {
    return GlobalSearchScope.allScope(project);
  }

  public static GlobalSearchScope getProjectScope(Project project) {
    return GlobalSearchScope.projectScope(project);
  }
}
