// Stand-in for the host platform: the user preferences, kept in memory for the life of the process.
package com.intellij.ide;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Prefs {
  private static final Map<String, String> values = new ConcurrentHashMap<>();

  private Prefs() {
  }

  public static String get(String key, String defaultValue) {
    return values.getOrDefault(key, defaultValue);
  }

  public static void put(String key, String value) {
    if (value == null) values.remove(key);
    else values.put(key, value);
  }

  public static void remove(String key) {
    values.remove(key);
  }
}
