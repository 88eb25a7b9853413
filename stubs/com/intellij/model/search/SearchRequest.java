// Stand-in for the host platform: a text to search for when looking for references to a symbol.
package com.intellij.model.search;

public interface SearchRequest {
  String getSearchString();

  static SearchRequest of(String searchString) {
    return () -> searchString;
  }
}
