package com.jetbrains.thinclient.fileEditors

import kotlinx.coroutines.Job

/**
 * Cancels the pending wait before the loading spinner is shown.
 */
internal class TabIconSpinnerCanceller(
  private val loadingSpinnerWaiting: Job,
) {
  suspend operator fun invoke() {
    loadingSpinnerWaiting.cancel()
  }
}
