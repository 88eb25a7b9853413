// Stand-in for the host platform: the id of a plugin.
package com.intellij.openapi.extensions;

public final class PluginId {
  private final String idString;

  private PluginId(String idString) {
    this.idString = idString;
  }

  public static PluginId getId(String idString) {
    // A new object on each call here, unlike the platform, which keeps one per id.
    return new PluginId(idString);
  }

  public String getIdString() {
    return idString;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PluginId other && other.idString.equals(idString);
  }

  @Override
  public int hashCode() {
    return idString.hashCode();
  }

  @Override
  public String toString() {
    return idString;
  }

  /** The id if a plugin with it is loaded, else null. */
  public static PluginId findId(String idString) {
    for (com.intellij.ide.plugins.IdeaPluginDescriptor plugin : com.intellij.ide.plugins.PluginManagerCore.getPlugins()) {
      if (plugin.getPluginId().getIdString().equals(idString)) return plugin.getPluginId();
    }
    return null;
  }
}
