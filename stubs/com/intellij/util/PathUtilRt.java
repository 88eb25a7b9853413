// Stand-in for the host platform: PathUtilRt (file names and parents of paths with either separator).
package com.intellij.util;

public final class PathUtilRt {
  private PathUtilRt() {
  }

  private static int lastSeparator(String path, int end) {
    return Math.max(path.lastIndexOf('/', end), path.lastIndexOf('\\', end));
  }

  private static int trimmedEnd(String path) {
    int end = path.length();
    while (end > 1 && (path.charAt(end - 1) == '/' || path.charAt(end - 1) == '\\')) end--;
    return end;
  }

  public static String getFileName(String path) {
    int end = trimmedEnd(path);
    return path.substring(lastSeparator(path, end - 1) + 1, end);
  }

  public static String getParentPath(String path) {
    int end = trimmedEnd(path);
    int separator = lastSeparator(path, end - 1);
    return separator < 0 ? "" : path.substring(0, separator);
  }
}
