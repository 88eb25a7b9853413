// Stand-in for the host platform: the key an inspection's highlighting is registered under, by short name.
package com.intellij.codeInsight.daemon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HighlightDisplayKey {
  private static final Map<String, HighlightDisplayKey> KEYS = new ConcurrentHashMap<>();

  private final String myShortName;

  private HighlightDisplayKey(String shortName) {
    myShortName = shortName;
  }

  public static HighlightDisplayKey find(String shortName) {
    return KEYS.get(shortName);
  }

  public static HighlightDisplayKey register(String shortName) {
    // A name registered twice gives the existing key here; the platform returns null.
    return KEYS.computeIfAbsent(shortName, HighlightDisplayKey::new);
  }

  public String getShortName() {
    return myShortName;
  }

  @Override
  public String toString() {
    return myShortName;
  }
}
