/*
 * Exposes one storage's pages as a ConfigurableGroup and lets settings code map a page back to its
 * id in that storage.
 */
package com.jetbrains.rdserver.options

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup

/** The settings pages of a session as one group. */
internal class BackendRemoteSettingsHostCreateNewSessionGroupClosure2x1(
  private val storage: BackendConfigurablesStorage,
) : ConfigurableGroup {
  /**
   * Builds a fresh array on each call.
   */
  override fun getConfigurables(): Array<Configurable> = storage.allConfigurables.toTypedArray()

  fun idOf(configurable: Configurable): String? = storage.getId(configurable)
}
