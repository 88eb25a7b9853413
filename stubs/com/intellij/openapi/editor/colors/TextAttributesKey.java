// Stand-in for the host platform: the name of a text style in the colour scheme; keys with one name are one key.
package com.intellij.openapi.editor.colors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TextAttributesKey {
  private static final Map<String, TextAttributesKey> KEYS = new ConcurrentHashMap<>();
  private final String externalName;
  private com.intellij.openapi.editor.markup.TextAttributes defaultAttributes;

  private TextAttributesKey(String externalName) {
    this.externalName = externalName;
  }

  /** The key of that name; the attributes are its default look when the key is new. */
  public static TextAttributesKey createTextAttributesKey(String externalName, com.intellij.openapi.editor.markup.TextAttributes defaultAttributes) {
    TextAttributesKey key = createTextAttributesKey(externalName);
    if (key.defaultAttributes == null) key.defaultAttributes = defaultAttributes;
    return key;
  }

  public com.intellij.openapi.editor.markup.TextAttributes getDefaultAttributes() {
    return defaultAttributes;
  }

  public static TextAttributesKey createTextAttributesKey(String externalName) {
    return KEYS.computeIfAbsent(externalName, TextAttributesKey::new);
  }

  public String getExternalName() {
    return externalName;
  }

  @Override
  public String toString() {
    return externalName;
  }
}
