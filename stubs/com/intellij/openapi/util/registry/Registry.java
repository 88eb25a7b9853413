// Stand-in for the host platform: the registry of named settings; each key has one RegistryValue.
package com.intellij.openapi.util.registry;

import java.util.concurrent.ConcurrentHashMap;

public final class Registry {
  private static final ConcurrentHashMap<String, RegistryValue> values = new ConcurrentHashMap<>();

  private Registry() {
  }

  public static RegistryValue get(String key) {
    return values.computeIfAbsent(key, RegistryValue::new);
  }

  public static int intValue(String key) {
    return get(key).asInteger();
  }

  /** The key's value, or [defaultValue] when it has none. */
  public static int intValue(String key, int defaultValue) {
    try {
      return intValue(key);
    }
    catch (java.util.MissingResourceException e) {
      return defaultValue;
    }
  }

  public static boolean is(String key) {
    return get(key).asBoolean();
  }

  /** The key's value, or [defaultValue] when it has none. */
  public static boolean is(String key, boolean defaultValue) {
    try {
      return is(key);
    }
    catch (java.util.MissingResourceException e) {
      return defaultValue;
    }
  }
}
