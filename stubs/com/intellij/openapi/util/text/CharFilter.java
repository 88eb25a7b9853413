// Stand-in for the host platform: a test on characters.
package com.intellij.openapi.util.text;

@FunctionalInterface
public interface CharFilter {
  CharFilter NOT_WHITESPACE_FILTER = ch -> !Character.isWhitespace(ch);

  boolean accept(char ch);
}
