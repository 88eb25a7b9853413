package com.jetbrains.thinclient.fileEditors

/**
 * Switches the editor tab icon of [holder] to the loading spinner.
 */
internal class TabIconSpinnerSetter(
  private val holder: ThinClientTabIconHolder,
) {
  suspend operator fun invoke() {
    holder.setLoadingSpinner()
  }
}
