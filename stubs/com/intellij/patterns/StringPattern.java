// Stand-in for the host platform: a pattern on strings, built up from conditions that must all hold.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public class StringPattern implements ElementPattern<String> {
  private final java.util.function.Predicate<String> myCondition;

  StringPattern(java.util.function.Predicate<String> condition) {
    myCondition = condition;
  }

  @Override
  public boolean accepts(Object o) {
    return o instanceof String s && myCondition.test(s);
  }

  @Override
  public boolean accepts(Object o, ProcessingContext context) {
    return accepts(o);
  }

  public StringPattern longerThan(int minLength) {
    return new StringPattern(myCondition.and(s -> s.length() > minLength));
  }
}
