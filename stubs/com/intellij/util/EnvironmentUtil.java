// Stand-in for the host platform: the environment of the IDE process.
package com.intellij.util;

public final class EnvironmentUtil {
  private EnvironmentUtil() {
  }

  public static java.util.Map<String, String> getEnvironmentMap() {
    return System.getenv();
  }

  public static String getValue(String name) {
    return System.getenv(name);
  }
}
