// Stand-in for the host platform: string helpers (the same as StringUtil's).
package com.intellij.openapi.util.text;

public final class Strings {
  private Strings() {
  }

  public static String notNullize(String text) {
    return StringUtil.notNullize(text);
  }

  public static boolean isEmpty(String text) {
    return StringUtil.isEmpty(text);
  }
}
