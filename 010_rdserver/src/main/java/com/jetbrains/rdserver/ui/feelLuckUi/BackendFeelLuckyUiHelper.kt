package com.jetbrains.rdserver.ui.feelLuckUi

/** Knows which client action the user interface being shown belongs to (per-client application service). */
class BackendFeelLuckyUiHelper {
  @Volatile
  var currentMarker: ActionFeelLuckyUiMarker? = null
    private set

  /** Runs [block] with [marker] as the current one. */
  fun <T> executeWithUiInteractionMarker(marker: ActionFeelLuckyUiMarker, block: () -> T): T {
    val previous = currentMarker
    currentMarker = marker
    try {
      return block()
    }
    finally {
      currentMarker = previous
    }
  }
}
