// Stand-in for the host platform: URLUtil (URL helpers).
package com.intellij.util.io;

public final class URLUtil {
  public static final String SCHEME_SEPARATOR = "://";

  private URLUtil() {
  }

  public static boolean containsScheme(String url) {
    return url.contains(SCHEME_SEPARATOR);
  }
}
