// Stand-in for the host platform: the loaded plugins: one per descriptor on the class path.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import java.util.concurrent.CompletableFuture

object PluginManagerCore {
  @JvmStatic
  fun getPlugins(): Array<IdeaPluginDescriptor> =
    PluginDescriptors.getPluginIds().filterNotNull().map { id ->
      object : IdeaPluginDescriptor {
        override fun getPluginId(): PluginId = PluginId.getId(id)

        override fun getPluginPath(): java.nio.file.Path? = PluginDescriptors.getPluginPath(id)
      }
    }.toTypedArray()

  fun getEnabledPluginRawList(): CompletableFuture<List<IdeaPluginDescriptor>> = CompletableFuture.completedFuture(getPlugins().toList())

  /** Whether the plugin was disabled; no plugin is disabled here. */
  @JvmStatic
  fun isDisabled(pluginId: PluginId): Boolean = false

  /** The plugins run from their built jars here, never from a source checkout. */
  @JvmStatic
  fun isRunningFromSources(): Boolean = false
}
