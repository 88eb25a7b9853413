package com.jetbrains.rdserver.options

import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.ide.plugins.IdeaPluginDescriptor

/** A plugin loaded or unloaded changes the settings pages: the client's settings session is renewed. */
internal class BackendRemoteSettingsHostBindClosure1x2(
  private val host: BackendRemoteSettingsHost,
) : DynamicPluginListener {
  override fun pluginLoaded(pluginDescriptor: IdeaPluginDescriptor) {
    host.requestRefresh()
  }

  /**
   * Refreshes whether or not the unload is part of an update.
   */
  override fun pluginUnloaded(pluginDescriptor: IdeaPluginDescriptor, isUpdate: Boolean) {
    host.requestRefresh()
  }
}
