/*
 * Three-valued flag that keeps an absent Boolean distinct from false.
 */
package org.jetbrains.plugins.ruby.statistic

internal enum class TriState {
  TRUE,
  FALSE,
  MISSING,
  ;

  companion object {
    /**
     * Null maps to MISSING, never FALSE.
     */
    fun fromBoolean(value: Boolean?): TriState = when (value) {
      null -> MISSING
      true -> TRUE
      false -> FALSE
    }
  }
}
