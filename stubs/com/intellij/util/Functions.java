// Stand-in for the host platform: common functions.
package com.intellij.util;

import java.util.function.Function;

public final class Functions {
  private Functions() {
  }

  public static <A> Function<A, A> id() {
    return a -> a;
  }
}
