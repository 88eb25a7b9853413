// Stand-in for the host platform: which operating system this is.
package com.intellij.openapi.util;

import java.util.Locale;

public final class SystemInfoRt {
  private static final String OS_NAME = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);

  public static final boolean isWindows = OS_NAME.startsWith("windows");
  public static final boolean isMac = OS_NAME.startsWith("mac");
  public static final boolean isUnix = !isWindows;

  private SystemInfoRt() {
  }

  /** Windows and macOS file systems ignore case by default. */
  public static final boolean isFileSystemCaseSensitive = !isWindows && !isMac;
}
