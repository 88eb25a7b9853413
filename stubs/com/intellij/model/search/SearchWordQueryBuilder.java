// Stand-in for the host platform: builds a search for a word's occurrences. There is no word index here: the query
// finds nothing.
package com.intellij.model.search;

import com.intellij.lang.Language;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

public final class SearchWordQueryBuilder {
  public SearchWordQueryBuilder inScope(SearchScope searchScope) {
    return this;
  }

  public SearchWordQueryBuilder inFilesWithLanguage(Language language) {
    return this;
  }

  public SearchWordQueryBuilder inContexts(SearchContext context, SearchContext... otherContexts) {
    return this;
  }

  public <T> Query<T> buildQuery(LeafOccurrenceMapper<T> mapper) {
    return consumer -> true;
  }
}
