// Stand-in for the host platform: a text occurrence a rename replaces, found by a search request; the new text
// comes from the new name.
package com.intellij.refactoring.rename.api;

import com.intellij.model.search.SearchRequest;

import java.util.function.Function;

public final class ReplaceTextTarget {
  private final SearchRequest mySearchRequest;
  private final Function<String, String> myUsageTextByName;

  public ReplaceTextTarget(SearchRequest searchRequest, Function<String, String> usageTextByName) {
    mySearchRequest = searchRequest;
    myUsageTextByName = usageTextByName;
  }
}
