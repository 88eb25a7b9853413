// Stand-in for the host platform: which product is running, by the platform prefix system property.
package com.intellij.util;

public final class PlatformUtils {
  private PlatformUtils() {
  }

  public static String getPlatformPrefix() {
    return System.getProperty("idea.platform.prefix", "idea");
  }

  public static boolean isJetBrainsClient() {
    return "JetBrainsClient".equals(getPlatformPrefix());
  }

  public static boolean isIntelliJ() {
    return "idea".equals(getPlatformPrefix()) || "Idea".equals(getPlatformPrefix());
  }

  public static boolean isRubyMine() {
    return "Ruby".equals(getPlatformPrefix());
  }
}
