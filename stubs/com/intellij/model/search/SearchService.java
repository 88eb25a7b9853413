// Stand-in for the host platform: runs searches. No search indexes are kept here, so a search finds nothing.
package com.intellij.model.search;

import com.intellij.util.Query;

public class SearchService {
  private static final SearchService INSTANCE = new SearchService();

  public static SearchService getInstance() {
    return INSTANCE;
  }

  public <R> Query<R> searchParameters(SearchParameters<R> parameters) {
    return consumer -> true;
  }
}
