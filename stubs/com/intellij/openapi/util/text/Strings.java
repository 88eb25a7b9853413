// Stand-in for the host platform: string helpers (the same as StringUtil's).
package com.intellij.openapi.util.text;

public final class Strings {
  private Strings() {
  }

  public static String join(Iterable<?> items, String separator) {
    StringBuilder result = new StringBuilder();
    for (Object item : items) {
      if (result.length() > 0) result.append(separator);
      result.append(item);
    }
    return result.toString();
  }

  public static String notNullize(String text) {
    return StringUtil.notNullize(text);
  }

  public static boolean isEmpty(String text) {
    return StringUtil.isEmpty(text);
  }

  public static boolean isNotEmpty(String text) {
    return !isEmpty(text);
  }

  /** Where the text first holds the pattern starting in [start, end) and ending by end; -1 when it does not. */
  public static int indexOf(CharSequence text, CharSequence pattern, int start, int end) {
    int found = text.subSequence(0, Math.min(end, text.length())).toString().indexOf(pattern.toString(), start);
    return found >= 0 && found + pattern.length() <= end ? found : -1;
  }

  /** The text without the prefix at its start, when it starts with it. */
  public static String trimEnd(String text, String suffix) {
    return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
  }

  public static String trimStart(String text, String prefix) {
    return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
  }
}
