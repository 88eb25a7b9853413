// Stand-in for the host platform: Comparing (null-safe equality helpers).
package com.intellij.openapi.util;

public final class Comparing {
  private Comparing() {
  }

  public static boolean strEqual(String s1, String s2) {
    return s1 == null ? s2 == null : s1.equals(s2);
  }
}
