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

  /** Whether the path is absolute on some OS: "/...", "\\...", or a drive letter followed by a slash. */
  public static boolean isAbsolute(String path) {
    if (path.startsWith("/") || path.startsWith("\\")) return true;
    return path.length() >= 3 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':' &&
           (path.charAt(2) == '/' || path.charAt(2) == '\\');
  }
}
