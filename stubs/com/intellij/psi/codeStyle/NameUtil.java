// Stand-in for the host platform: matchers of names by a typed pattern.
package com.intellij.psi.codeStyle;

import com.intellij.util.text.Matcher;

import java.util.Locale;

public final class NameUtil {
  private NameUtil() {
  }

  public static MatcherBuilder buildMatcher(String pattern) {
    return new MatcherBuilder(pattern);
  }

  /** Builds a matcher of names: a leading "*" lets the pattern stand anywhere in the name, otherwise it starts it; case is ignored. */
  public static final class MatcherBuilder {
    private final String pattern;

    MatcherBuilder(String pattern) {
      this.pattern = pattern;
    }

    public Matcher build() {
      boolean anywhere = pattern.startsWith("*");
      String text = (anywhere ? pattern.substring(1) : pattern).toLowerCase(Locale.ROOT);
      // This stub has no camel-hump matching, unlike the platform's matcher.
      return name -> anywhere ? name.toLowerCase(Locale.ROOT).contains(text) : name.toLowerCase(Locale.ROOT).startsWith(text);
    }
  }
}
