// Stand-in for the host platform: one registry key's value, set by setValue or by the system property of the key;
// else the default a descriptor's registryKey declares; reading a key with none of them fails, as reading an undeclared key does in the host.
package com.intellij.openapi.util.registry;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.MissingResourceException;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistryValue {
  private final String key;
  private final List<RegistryValueListener> listeners = new CopyOnWriteArrayList<>();
  private volatile String value;

  RegistryValue(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  public String asString() {
    String current = value != null ? value : System.getProperty(key);
    if (current == null) current = declaredDefault();
    if (current == null) throw new MissingResourceException("Registry key " + key + " has no value", Registry.class.getName(), key);
    return current;
  }

  public int asInteger() {
    return Integer.parseInt(asString().trim());
  }

  public boolean asBoolean() {
    return Boolean.parseBoolean(asString().trim());
  }

  /** The value as a color, written "r,g,b" or as a hex number; [defaultValue] when unset or unreadable. */
  public java.awt.Color asColor(java.awt.Color defaultValue) {
    String current = value != null ? value : System.getProperty(key);
    if (current == null) current = declaredDefault();
    if (current == null) return defaultValue;
    try {
      String[] parts = current.trim().split("\\s*,\\s*");
      if (parts.length == 3) return new java.awt.Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
      return java.awt.Color.decode(current.trim().startsWith("#") ? current.trim() : "#" + current.trim());
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public void setValue(String newValue) {
    // Only afterValueChanged is fired here; the host also calls beforeValueChanged first.
    value = newValue;
    for (RegistryValueListener listener : listeners) listener.afterValueChanged(this);
  }

  public void setValue(int newValue) {
    setValue(String.valueOf(newValue));
  }

  public void addListener(RegistryValueListener listener, Disposable parentDisposable) {
    listeners.add(listener);
    Disposer.register(parentDisposable, () -> listeners.remove(listener));
  }

  /** The default a descriptor declares for the key (a registryKey extension), if any. */
  private String declaredDefault() {
    com.intellij.ide.plugins.PluginDescriptors.load(RegistryValue.class.getClassLoader());
    for (com.intellij.ide.plugins.ExtensionDescriptor declared : com.intellij.ide.plugins.PluginDescriptors.extensions("com.intellij.registryKey")) {
      if (key.equals(declared.attributes.get("key"))) return declared.attributes.get("defaultValue");
    }
    return null;
  }
}
