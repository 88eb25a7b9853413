// Stand-in for the host platform: what a usage search looks for and where.
package com.intellij.find.usages.api;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

public interface UsageSearchParameters {
  Project getProject();

  SearchTarget getTarget();

  SearchScope getSearchScope();
}
