// Stand-in for the host platform: handles a pair of values; false stops the caller's iteration.
package com.intellij.util;

@FunctionalInterface
public interface PairProcessor<S, T> {
  boolean process(S s, T t);
}
