// Stand-in for the host platform: GlobalSearchScopes.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

public final class GlobalSearchScopes {
  private GlobalSearchScopes() {
  }

  /** The files in the directory (and, when asked, below it). */
  public static GlobalSearchScope directoryScope(Project project, VirtualFile directory, boolean withSubdirectories) {
    return GlobalSearchScopesCore.directoryScope(project, directory, withSubdirectories);
  }

  /** The files in any of the directories (and, when asked, below them). */
  public static GlobalSearchScope directoriesScope(Project project, boolean withSubdirectories, VirtualFile... directories) {
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(VirtualFile file) {
        for (VirtualFile directory : directories) {
          if (withSubdirectories ? VfsUtilCore.isAncestor(directory, file, false) : directory.equals(file.getParent())) return true;
        }
        return false;
      }
    };
  }

  /** The files open in the project's editors. */
  public static GlobalSearchScope openFilesScope(Project project) {
    java.util.List<VirtualFile> files = java.util.List.of(com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).getOpenFiles());
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(VirtualFile file) {
        return files.contains(file);
      }
    };
  }
}
