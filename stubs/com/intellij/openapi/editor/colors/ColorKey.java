// Stand-in for the host platform: the name of a colour in the colour scheme; keys with one name are one key.
package com.intellij.openapi.editor.colors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ColorKey {
  private static final Map<String, ColorKey> KEYS = new ConcurrentHashMap<>();
  private final String myExternalName;

  private ColorKey(String externalName) {
    myExternalName = externalName;
  }

  public static ColorKey createColorKey(String externalName) {
    return KEYS.computeIfAbsent(externalName, ColorKey::new);
  }

  public String getExternalName() {
    return myExternalName;
  }

  @Override
  public String toString() {
    return myExternalName;
  }
}
