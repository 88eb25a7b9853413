package com.jetbrains.thinclient.fileEditors

import kotlinx.coroutines.delay

/**
 * Waits for the delay configured in the registry before the loading spinner may be shown.
 */
internal class TabIconSpinnerWaiter(
  private val holder: ThinClientTabIconHolder,
) {
  suspend operator fun invoke() {
    delay(holder.delayFromRegistry)
  }
}
