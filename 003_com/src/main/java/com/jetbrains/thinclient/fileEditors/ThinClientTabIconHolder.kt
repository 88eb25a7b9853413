package com.jetbrains.thinclient.fileEditors

/**
 * The icon of a frontend editor tab while its backend editor loads: after [delayFromRegistry] milliseconds of
 * waiting it turns into the loading spinner.
 */
internal class ThinClientTabIconHolder(val delayFromRegistry: Long) {
  @Volatile
  var showsLoadingSpinner: Boolean = false
    private set

  /**
   * One-way: the setter is private and only ever sets true, so the spinner flag is never cleared.
   */
  fun setLoadingSpinner() {
    showsLoadingSpinner = true
  }
}
