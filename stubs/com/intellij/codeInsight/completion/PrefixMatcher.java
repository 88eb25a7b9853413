// Stand-in for the host platform: tells which completion items the typed prefix matches, and how well.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public abstract class PrefixMatcher {
  public static final PrefixMatcher ALWAYS_TRUE = new PlainPrefixMatcher("");
  protected final String myPrefix;

  protected PrefixMatcher(String prefix) {
    myPrefix = prefix;
  }

  public boolean prefixMatches(LookupElement element) {
    for (String string : element.getAllLookupStrings()) {
      if (prefixMatches(string)) return true;
    }
    return false;
  }

  public abstract boolean prefixMatches(String name);

  public String getPrefix() {
    return myPrefix;
  }

  public abstract PrefixMatcher cloneWithPrefix(String prefix);

  /** How well the name matches: more is better. */
  public int matchingDegree(String string) {
    return 0;
  }
}
