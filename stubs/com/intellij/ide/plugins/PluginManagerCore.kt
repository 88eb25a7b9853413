// Stand-in for the host platform: the loaded plugins: one per descriptor on the class path.
package com.intellij.ide.plugins

object PluginManagerCore {
  @JvmStatic
  fun getPlugins(): Array<IdeaPluginDescriptor> =
    PluginDescriptors.getPluginIds().filterNotNull().map { id -> IdeaPluginDescriptor { PluginId.getId(id) } }.toTypedArray()
}
