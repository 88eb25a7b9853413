// Stand-in for the host platform: advanced settings, registered as com.intellij.advancedSetting extensions (id, default) and set in memory.
package com.intellij.openapi.options.advanced;

import com.intellij.ide.plugins.ExtensionDescriptor;
import com.intellij.ide.plugins.PluginDescriptors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdvancedSettings {
  private static final Map<String, String> values = new ConcurrentHashMap<>();

  private AdvancedSettings() {
  }

  public static boolean getBoolean(String id) {
    return Boolean.parseBoolean(getString(id));
  }

  /**
   * Kept only in memory here, whereas the platform stores set values and notifies listeners.
   */
  public static void setBoolean(String id, boolean value) {
    values.put(id, String.valueOf(value));
  }

  public static String getString(String id) {
    String value = values.get(id);
    if (value != null) return value;
    for (ExtensionDescriptor descriptor : PluginDescriptors.extensions("com.intellij.advancedSetting")) {
      if (id.equals(descriptor.attributes.get("id"))) return descriptor.attributes.getOrDefault("default", "");
    }
    throw new IllegalArgumentException("Unknown advanced setting: " + id);
  }
}
