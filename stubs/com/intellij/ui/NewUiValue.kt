// Stand-in for the host platform: the new-UI setting, which one remote-development session may override.
package com.intellij.ui

object NewUiValue {
  @Volatile
  private var stored: Boolean = true

  @Volatile
  private var override: Boolean? = null

  @JvmStatic
  fun isEnabled(): Boolean = override ?: stored

  @JvmStatic
  fun setEnabled(value: Boolean) {
    stored = value
  }

  @JvmStatic
  fun overrideNewUiForOneRemDevSession(value: Boolean) {
    override = value
  }
}
