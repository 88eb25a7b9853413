// Stand-in for the host platform: search scopes over parts of the project's directory tree.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

public final class GlobalSearchScopesCore {
  private GlobalSearchScopesCore() {
  }

  /** The files in the directory, and with includeSubdirectories those below it too. */
  public static GlobalSearchScope directoryScope(Project project, VirtualFile directory, boolean includeSubdirectories) {
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(VirtualFile file) {
        return file != null && (includeSubdirectories ? VfsUtilCore.isAncestor(directory, file, true) : directory.equals(file.getParent()));
      }
    };
  }

  public static GlobalSearchScope directoryScope(com.intellij.psi.PsiDirectory directory, boolean includeSubdirectories) {
    return directoryScope(directory.getProject(), directory.getVirtualFile(), includeSubdirectories);
  }
}
