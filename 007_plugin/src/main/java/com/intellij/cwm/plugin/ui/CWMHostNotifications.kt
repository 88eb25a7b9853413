package com.intellij.cwm.plugin.ui

/** The host's notifications. */
object CWMHostNotifications {
  /** Display ids of the host's notification balloons; none of the host's notifications is in this tree. */
  enum class DisplayId(val value: String)
}
