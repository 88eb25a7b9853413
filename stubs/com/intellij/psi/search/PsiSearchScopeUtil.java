// Stand-in for the host platform: narrowing search scopes.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Arrays;
import java.util.List;

public final class PsiSearchScopeUtil {
  private PsiSearchScopeUtil() {
  }

  /** The files of the scope whose file type is one of the given. */
  public static SearchScope restrictScopeTo(SearchScope originalScope, FileType... fileTypes) {
    List<FileType> types = Arrays.asList(fileTypes);
    if (originalScope instanceof GlobalSearchScope global) {
      return new GlobalSearchScope(global.getProject()) {
        @Override
        public boolean contains(VirtualFile file) {
          return global.contains(file) && types.contains(file.getFileType());
        }
      };
    }
    return new SearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return originalScope.contains(file) && types.contains(file.getFileType());
      }
    };
  }
}
