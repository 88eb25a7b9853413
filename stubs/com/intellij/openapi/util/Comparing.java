// Stand-in for the host platform: null-safe comparisons.
package com.intellij.openapi.util;

import java.util.Objects;

public final class Comparing {
  private Comparing() {
  }

  public static boolean strEqual(String s1, String s2) {
    return s1 == null ? s2 == null : s1.equals(s2);
  }

  public static boolean equal(Object a, Object b) {
    return Objects.equals(a, b);
  }
}
