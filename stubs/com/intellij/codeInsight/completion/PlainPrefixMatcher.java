// Stand-in for the host platform: matches names that start with the prefix, or contain it, ignoring case.
package com.intellij.codeInsight.completion;

public class PlainPrefixMatcher extends PrefixMatcher {
  private final boolean myPrefixMatchesOnly;

  public PlainPrefixMatcher(String prefix) {
    this(prefix, false);
  }

  public PlainPrefixMatcher(String prefix, boolean prefixMatchesOnly) {
    super(prefix);
    myPrefixMatchesOnly = prefixMatchesOnly;
  }

  @Override
  public boolean prefixMatches(String name) {
    String lowerName = name.toLowerCase();
    String lowerPrefix = getPrefix().toLowerCase();
    return myPrefixMatchesOnly ? lowerName.startsWith(lowerPrefix) : lowerName.contains(lowerPrefix);
  }

  @Override
  public PrefixMatcher cloneWithPrefix(String prefix) {
    return new PlainPrefixMatcher(prefix, myPrefixMatchesOnly);
  }
}
