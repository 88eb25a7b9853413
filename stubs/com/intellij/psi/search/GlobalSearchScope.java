// Stand-in for the host platform: a search scope over the project's files.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class GlobalSearchScope extends SearchScope {
  private final Project myProject;

  protected GlobalSearchScope(Project project) {
    myProject = project;
  }

  protected GlobalSearchScope() {
    this(null);
  }

  public Project getProject() {
    return myProject;
  }

  public static final GlobalSearchScope EMPTY_SCOPE = new GlobalSearchScope() {
    @Override
    public boolean contains(VirtualFile file) {
      return false;
    }
  };

  public static GlobalSearchScope notScope(GlobalSearchScope scope) {
    return new GlobalSearchScope(scope.getProject()) {
      @Override
      public boolean contains(VirtualFile file) {
        return !scope.contains(file);
      }
    };
  }

  public GlobalSearchScope intersectWith(GlobalSearchScope scope) {
    GlobalSearchScope self = this;
    // Reports no libraries whatever the two scopes say; the platform's intersection searches
    // libraries when both scopes do.
    return new GlobalSearchScope(getProject()) {
      @Override
      public boolean contains(VirtualFile file) {
        return self.contains(file) && scope.contains(file);
      }
    };
  }

  public GlobalSearchScope union(SearchScope scope) {
    GlobalSearchScope self = this;
    // Also reports no libraries; the platform's union searches them when either scope does.
    return new GlobalSearchScope(getProject()) {
      @Override
      public boolean contains(VirtualFile file) {
        return self.contains(file) || scope.contains(file);
      }
    };
  }

  /** The files under the module's content roots. */
  public static GlobalSearchScope moduleScope(com.intellij.openapi.module.Module module) {
    VirtualFile[] roots = com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getContentRoots();
    return new GlobalSearchScope(module.getProject()) {
      @Override
      public boolean contains(VirtualFile file) {
        for (VirtualFile root : roots) {
          if (com.intellij.openapi.vfs.VfsUtilCore.isAncestor(root, file, false)) return true;
        }
        return false;
      }
    };
  }

  public static GlobalSearchScope allScope(Project project) {
    return new Everything(project);
  }

  public static GlobalSearchScope everythingScope(Project project) {
    return new Everything(project);
  }

  public static GlobalSearchScope projectScope(Project project) {
    // Contains every file and searches libraries; the platform's project scope covers project
    // content only, without libraries.
    return new Everything(project);
  }

  public static GlobalSearchScope fileScope(Project project, VirtualFile file) {
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(VirtualFile f) {
        return f != null && f.equals(file);
      }
    };
  }

  public static GlobalSearchScope filesScope(Project project, java.util.Collection<? extends VirtualFile> files) {
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(VirtualFile f) {
        return f != null && files.contains(f);
      }
    };
  }

  private static final class Everything extends GlobalSearchScope {
    Everything(Project project) {
      super(project);
    }

    @Override
    public boolean contains(VirtualFile file) {
      return true;
    }

    @Override
    public boolean isSearchInLibraries() {
      return true;
    }
  }

  public static GlobalSearchScope fileScope(com.intellij.psi.PsiFile psiFile) {
    return fileScope(psiFile.getProject(), psiFile.getVirtualFile());
  }

  /** The same as {@link #contains}. */
  public boolean accept(VirtualFile file) {
    return contains(file);
  }

  /** Whether library files are in the scope. */
  public boolean isSearchInLibraries() {
    return false;
  }
}
