// Stand-in for the host platform: path helpers that work the same on every OS.
package com.intellij.openapi.util.io;

public final class OSAgnosticPathUtil {
  private OSAgnosticPathUtil() {
  }

  /** "~" or "~/..." with the user's home directory in place of "~"; other paths as they are. */
  public static String expandUserHome(String path) {
    if (path.equals("~") || path.startsWith("~/") || path.startsWith("~\\")) {
      return System.getProperty("user.home") + path.substring(1);
    }
    return path;
  }
}
