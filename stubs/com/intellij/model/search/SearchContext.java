// Stand-in for the host platform: the kind of text (code, string literals, comments) a word search looks in.
package com.intellij.model.search;

public enum SearchContext {
  IN_CODE,
  IN_STRINGS,
  IN_COMMENTS;

  public static SearchContext inCode() {
    return IN_CODE;
  }

  public static SearchContext inStrings() {
    return IN_STRINGS;
  }

  public static SearchContext inComments() {
    return IN_COMMENTS;
  }
}
