/*
 * Restores default settings, either directly or through a coroutine on the EDT, and keeps a
 * process-wide initialized flag in the companion that is read before each restore and written back
 * afterwards when account settings exist.
 */
package com.jetbrains.thinclient.settings.defaults

import com.intellij.configurationStore.defaults.DefaultSettingsHelper
import com.intellij.configurationStore.defaults.DefaultSettingsService
import com.intellij.ide.base.AccountSettings
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.platform.frontend.split.FrontendProcessInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ThinClientDefaultSettingsService(private val coroutineScope: CoroutineScope) : DefaultSettingsService {

  override fun restoreDefaultSettings(project: Project?) {
    // Read before restoring, so the later write uses the state from entry.
    val uninitialized = isUninitialized()
    // The controller process restores the settings on the EDT, any other process restores them directly.
    if (!uninitialized && FrontendProcessInfo.isController()) {
      // launch returns at once, so the restore may still be pending when the flag is written
      // below.
      coroutineScope.launch(Dispatchers.EDT) { DefaultSettingsHelper.restoreDefaultSettings(project) }
    } else {
      DefaultSettingsHelper.restoreDefaultSettings(project)
    }
    // With no current account settings the flag is left unchanged.
    if (AccountSettings.current() == null) return

    setInitialized(uninitialized.not())
  }

  companion object {
    private var initialized: Boolean = false
      private set

    /**
     * The field starts false, so loading the companion sets the flag to true before any caller
     * reads it.
     */
    init {
      if (!isInitialized()) {
        setInitialized(true)
      }
    }

    @JvmStatic
    fun setInitialized(value: Boolean) {
      initialized = value
    }

    @JvmStatic
    fun isInitialized() = initialized

    @JvmStatic
    fun isUninitialized() = !isInitialized()
  }
}
