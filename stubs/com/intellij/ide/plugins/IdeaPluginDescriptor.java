// Stand-in for the host platform: a loaded plugin's descriptor.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public interface IdeaPluginDescriptor {
  PluginId getPluginId();

  /** The code of the paid product the plugin belongs to; the plugins here belong to none. */
  default String getProductCode() {
    return null;
  }

  /** Where the plugin was loaded from; none unless the loader knows it. */
  default java.nio.file.Path getPluginPath() {
    return null;
  }
}
