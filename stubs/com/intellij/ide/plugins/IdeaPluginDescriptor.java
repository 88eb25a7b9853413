// Stand-in for the host platform: a loaded plugin's descriptor.
package com.intellij.ide.plugins;

public interface IdeaPluginDescriptor {
  PluginId getPluginId();
}
