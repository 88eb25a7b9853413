// Stand-in for the host platform: finds loaded plugins by id.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public final class PluginManager {
  private static final PluginManager INSTANCE = new PluginManager();

  public static PluginManager getInstance() {
    return INSTANCE;
  }

  public IdeaPluginDescriptor findEnabledPlugin(PluginId id) {
    for (IdeaPluginDescriptor plugin : PluginManagerCore.getPlugins()) {
      if (plugin.getPluginId().equals(id)) return plugin;
    }
    return null;
  }
}
