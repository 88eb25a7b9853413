// Stand-in for the host platform: what a Go to Class/Symbol lookup searches for, and where.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public class FindSymbolParameters {
  private final Project myProject;
  private final GlobalSearchScope mySearchScope;
  private final IdFilter myIdFilter;

  public FindSymbolParameters(Project project, GlobalSearchScope searchScope, IdFilter idFilter) {
    myProject = project;
    mySearchScope = searchScope;
    myIdFilter = idFilter;
  }

  public Project getProject() {
    return myProject;
  }

  public GlobalSearchScope getSearchScope() {
    return mySearchScope;
  }

  public IdFilter getIdFilter() {
    return myIdFilter;
  }

  public boolean isSearchInLibraries() {
    return mySearchScope != null && mySearchScope.isSearchInLibraries();
  }
}
