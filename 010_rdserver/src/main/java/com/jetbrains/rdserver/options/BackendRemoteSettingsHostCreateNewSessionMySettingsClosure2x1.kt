package com.jetbrains.rdserver.options

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.options.UnnamedConfigurable
import com.intellij.openapi.util.ActionCallback
import com.jetbrains.codeWithMe.model.RemoteSettingsSession

/**
 * The settings being edited as the session's pages see them (their data context): selecting a page of the session
 * asks the client to show it, and the page counts as possibly changed.
 */
internal class BackendRemoteSettingsHostCreateNewSessionMySettingsClosure2x1(
  private val session: RemoteSettingsSession,
  private val host: BackendRemoteSettingsHost,
  private val probablyChangedConfigurables: MutableSet<UnnamedConfigurable>,
  groups: List<ConfigurableGroup>,
) : com.intellij.openapi.options.ex.Settings(groups) {
  override fun selectImpl(configurable: Configurable): ActionCallback {
    val id = groups.filterIsInstance<BackendRemoteSettingsHostCreateNewSessionGroupClosure2x1>().firstNotNullOfOrNull { it.idOf(configurable) }
    // Rejected when no group knows the page, or the client's session does not list its id.
    if (id == null || session.configurablesInfos.none { it.id == id }) return ActionCallback.REJECTED
    probablyChangedConfigurables.add(configurable)
    // The component is made before the client is asked to show the page.
    host.getComponent(configurable, createIfNeeded = true)
    session.select.fire(id)
    return ActionCallback.DONE
  }
}
