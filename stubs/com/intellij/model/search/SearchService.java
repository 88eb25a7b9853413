// Stand-in for the host platform: the entry to searches. No search indexes are kept here, so a parameter search finds nothing.
package com.intellij.model.search;

import com.intellij.openapi.project.Project;
import com.intellij.util.Query;

public final class SearchService {
  private static final SearchService ourInstance = new SearchService();

  public static SearchService getInstance() {
    return ourInstance;
  }

  public SearchWordQueryBuilder searchWord(Project project, String word) {
    return new SearchWordQueryBuilder();
  }

  public <R> Query<R> searchParameters(SearchParameters<R> parameters) {
    return consumer -> true;
  }
}
