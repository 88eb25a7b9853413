// Stand-in for the host platform: whether the new UI is on, read from and stored in the new-UI setting.
package com.intellij.ui

abstract class ExperimentalUI {
  /** Stores the current new-UI value and applies the look and feel that goes with it; there is no look and feel to switch here. */
  fun saveCurrentValueAndReapplyDefaultLaf() {
    NewUiValue.setEnabled(isNewUI())
  }

  companion object {
    private val instance = object : ExperimentalUI() {}

    @JvmStatic
    fun getInstance(): ExperimentalUI = instance

    @JvmStatic
    fun isNewUI(): Boolean = NewUiValue.isEnabled()

    @JvmStatic
    fun setNewUI(value: Boolean) {
      NewUiValue.setEnabled(value)
    }
  }
}
