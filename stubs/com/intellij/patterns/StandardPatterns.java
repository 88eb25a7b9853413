// Stand-in for the host platform: patterns that combine other patterns.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public class StandardPatterns {
  /** Accepts what any of the patterns accepts. */
  @SafeVarargs
  public static <T> ElementPattern<T> or(ElementPattern<? extends T>... patterns) {
    return new ElementPattern<T>() {
      @Override
      public boolean accepts(Object o) {
        return accepts(o, new ProcessingContext());
      }

      @Override
      public boolean accepts(Object o, ProcessingContext context) {
        for (ElementPattern<? extends T> pattern : patterns) {
          if (pattern.accepts(o, context)) return true;
        }
        return false;
      }
    };
  }

  public static StringPattern string() {
    return new StringPattern(s -> true);
  }
}
