package com.jetbrains.rdserver.ui.feelLuckUi

import com.intellij.openapi.client.ClientAppSession

/** Knows which client action the user interface being shown belongs to (per-client application service). */
class BackendFeelLuckyUiHelper {
  /**
   * Volatile, so readers on other threads see the latest marker.
   */
  @Volatile
  var currentMarker: ActionFeelLuckyUiMarker? = null
    private set

  /** Runs [block] with [marker] as the current one. */
  fun <T> executeWithUiInteractionMarker(marker: ActionFeelLuckyUiMarker, block: () -> T): T {
    // The previous marker is restored even if [block] throws, so nested calls unwind to the outer
    // marker.
    val previous = currentMarker
    currentMarker = marker
    try {
      return block()
    }
    finally {
      currentMarker = previous
    }
  }

  /** Set while a component popup is being built: it is shown as it is rather than through the remote UI. */
  @Volatile
  var isComponentPopupAllowed: Boolean = false
    private set

  fun <T> allowComponentPopup(block: () -> T): T {
    // The previous value is restored in finally, so a nested call inside an allowed block leaves
    // the popup allowed.
    val previous = isComponentPopupAllowed
    isComponentPopupAllowed = true
    try {
      return block()
    }
    finally {
      isComponentPopupAllowed = previous
    }
  }

  companion object {
    fun getInstance(session: ClientAppSession): BackendFeelLuckyUiHelper = session.getService(BackendFeelLuckyUiHelper::class.java)
  }
}
