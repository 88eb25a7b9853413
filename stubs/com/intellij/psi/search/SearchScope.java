// Stand-in for the host platform: where a search looks.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class SearchScope {
  public abstract boolean contains(VirtualFile file);

  /** The files in this scope and in the other. */
  public SearchScope intersectWith(SearchScope scope) {
    SearchScope self = this;
    return new SearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return self.contains(file) && scope.contains(file);
      }
    };
  }

  /** The files in this scope or in the other. */
  public SearchScope union(SearchScope scope) {
    SearchScope self = this;
    return new SearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return self.contains(file) || scope.contains(file);
      }
    };
  }

  public String getDisplayName() {
    return getClass().getSimpleName();
  }
}
