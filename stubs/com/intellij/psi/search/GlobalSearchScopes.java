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
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return withSubdirectories ? VfsUtilCore.isAncestor(directory, file, false) : directory.equals(file.getParent());
      }
    };
  }
}
