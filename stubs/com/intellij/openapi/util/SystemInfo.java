// Stand-in for the host platform: the operating system the IDE runs on.
package com.intellij.openapi.util;

import java.util.Locale;

public final class SystemInfo {
  public static final String OS_NAME = System.getProperty("os.name");
  private static final String LOWER = OS_NAME.toLowerCase(Locale.ROOT);
  public static final boolean isWindows = LOWER.startsWith("windows");
  public static final boolean isMac = LOWER.startsWith("mac");
  public static final boolean isLinux = LOWER.startsWith("linux");
  public static final boolean isFreeBSD = LOWER.startsWith("freebsd");
  public static final boolean isUnix = !isWindows;

  private SystemInfo() {
  }

  public static final String OS_VERSION = System.getProperty("os.version");
  public static final String OS_ARCH = System.getProperty("os.arch");
  public static final String JAVA_RUNTIME_VERSION = System.getProperty("java.runtime.version");
}
