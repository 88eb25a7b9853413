// Stand-in for the host platform: string helpers.
package com.intellij.openapi.util.text;

public class StringUtilRt {
  public static boolean startsWithIgnoreCase(String text, String prefix) {
    return text.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }
}
