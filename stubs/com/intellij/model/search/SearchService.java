// Stand-in for the host platform: the entry to word searches.
package com.intellij.model.search;

import com.intellij.openapi.project.Project;

public final class SearchService {
  private static final SearchService ourInstance = new SearchService();

  public static SearchService getInstance() {
    return ourInstance;
  }

  public SearchWordQueryBuilder searchWord(Project project, String word) {
    return new SearchWordQueryBuilder();
  }
}
