// Stand-in for the host platform: whether the new UI is on, read from and stored in the new-UI setting.
package com.intellij.ui

abstract class ExperimentalUI {
  companion object {
    @JvmStatic
    fun isNewUI(): Boolean = NewUiValue.isEnabled()

    @JvmStatic
    fun setNewUI(value: Boolean) {
      NewUiValue.setEnabled(value)
    }
  }
}
