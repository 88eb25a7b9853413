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

  /** Reads NAME=value lines into a map; a line without '=' is skipped. */
  public static java.util.Map<String, String> parseEnv(String[] lines) {
    java.util.Map<String, String> env = new java.util.LinkedHashMap<>();
    for (String line : lines) {
      int eq = line.indexOf('=');
      if (eq > 0) env.put(line.substring(0, eq), line.substring(eq + 1));
    }
    return env;
  }
}
