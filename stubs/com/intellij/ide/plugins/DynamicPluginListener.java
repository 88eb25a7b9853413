// Stand-in for the host platform: hears of plugins loaded and unloaded while the IDE runs.
package com.intellij.ide.plugins;

import com.intellij.util.messages.Topic;

public interface DynamicPluginListener {
  Topic<DynamicPluginListener> TOPIC = new Topic<>(DynamicPluginListener.class);

  default void beforePluginLoaded(IdeaPluginDescriptor pluginDescriptor) {
  }

  default void beforePluginUnload(IdeaPluginDescriptor pluginDescriptor, boolean isUpdate) {
  }

  default void pluginLoaded(IdeaPluginDescriptor pluginDescriptor) {
  }

  default void pluginUnloaded(IdeaPluginDescriptor pluginDescriptor, boolean isUpdate) {
  }
}
