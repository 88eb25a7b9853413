package com.jetbrains.thinclient.starter

/**
 * The base of the thin client's starters, which connect to a backend and open its project; the new-UI value is
 * stored once when the project opens.
 */
abstract class ThinClientStarterBase {
  @Volatile
  var needsToStoreNewUiInStart: Boolean = true

  companion object {
    /** The class's string table; its data is not in the tree. */
    @JvmStatic
    var stateFlagStrings: Array<String?>? = null

    /**
     * Returns the stored array itself, not a copy; null until it is assigned.
     */
    fun stateFlags(): Array<String?>? = stateFlagStrings
  }
}
