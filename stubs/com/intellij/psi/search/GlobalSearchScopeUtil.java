// Stand-in for the host platform: turns any search scope into a global one over the same files.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class GlobalSearchScopeUtil {
  private GlobalSearchScopeUtil() {
  }

  public static GlobalSearchScope toGlobalSearchScope(SearchScope scope, Project project) {
    if (scope instanceof GlobalSearchScope global) return global;
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(VirtualFile file) {
        return scope.contains(file);
      }
    };
  }
}
