// Stand-in for the host platform: string helpers.
package com.intellij.openapi.util.text;

public class StringUtilRt {
  public static boolean startsWithIgnoreCase(String text, String prefix) {
    return text.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  /** The number the text spells; the default when it spells none. */
  public static int parseInt(String string, int defaultValue) {
    if (string == null) return defaultValue;
    try {
      return Integer.parseInt(string);
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
