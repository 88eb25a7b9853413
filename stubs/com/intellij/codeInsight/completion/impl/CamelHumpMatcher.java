// Stand-in for the host platform: matches a name by the starts of its words ("FB" matches "FooBar" and "foo_bar",
// "Bar" matches "FooBar"); case is ignored.
package com.intellij.codeInsight.completion.impl;

import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.openapi.util.TextRange;
import com.intellij.util.containers.FList;

public class CamelHumpMatcher extends PrefixMatcher {
  public CamelHumpMatcher(String prefix) {
    super(prefix);
  }

  @Override
  public boolean prefixMatches(String name) {
    return matchingFragments(name) != null;
  }

  @Override
  public PrefixMatcher cloneWithPrefix(String prefix) {
    return new CamelHumpMatcher(prefix);
  }

  /** The matched parts of the name, or null when it does not match. */
  public FList<TextRange> matchingFragments(String name) {
    if (myPrefix.isEmpty()) return FList.emptyList();
    return match(name, 0, 0, -1);
  }

  /** The number of matched characters, one more when the whole prefix matches the name's start. */
  public int matchingDegree(String name, FList<TextRange> fragments) {
    if (fragments == null) return Integer.MIN_VALUE;
    int degree = 0;
    for (TextRange fragment : fragments) degree += fragment.getLength();
    if (fragments.size() == 1 && !fragments.isEmpty() && fragments.getHead().getStartOffset() == 0) degree++;
    return degree;
  }

  @Override
  public int matchingDegree(String name) {
    return matchingDegree(name, matchingFragments(name));
  }

  /** Matches the prefix from {@code p} against the name from {@code n}; {@code fragmentStart} is where the running fragment began. */
  private FList<TextRange> match(String name, int p, int n, int fragmentStart) {
    if (p == myPrefix.length()) {
      return fragmentStart < 0 ? FList.emptyList() : FList.<TextRange>emptyList().prepend(new TextRange(fragmentStart, n));
    }
    char c = Character.toLowerCase(myPrefix.charAt(p));
    if (n < name.length() && Character.toLowerCase(name.charAt(n)) == c && (fragmentStart >= 0 || n == 0)) {
      FList<TextRange> rest = match(name, p + 1, n + 1, fragmentStart >= 0 ? fragmentStart : n);
      if (rest != null) return rest;
    }
    for (int i = n + 1; i < name.length(); i++) {
      if (isWordStart(name, i) && Character.toLowerCase(name.charAt(i)) == c) {
        FList<TextRange> rest = match(name, p + 1, i + 1, i);
        if (rest != null) return fragmentStart < 0 ? rest : rest.prepend(new TextRange(fragmentStart, n));
      }
    }
    return null;
  }

  private static boolean isWordStart(String name, int i) {
    char c = name.charAt(i);
    char prev = name.charAt(i - 1);
    return Character.isUpperCase(c) && !Character.isUpperCase(prev) || Character.isLetterOrDigit(c) && !Character.isLetterOrDigit(prev);
  }
}
