// Stand-in for the host platform: a test on values.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Condition<T> extends java.util.function.Predicate<T> {
  boolean value(T t);

  @Override
  default boolean test(T t) {
    return value(t);
  }
}
