package com.jetbrains.thinclient.unattendedHost.controlCenter

/**
 * A new state for the host label's status part: how the connection to the host is, and the text that says so.
 */
data class StatusLabelUpdate(val type: StatusType, val text: String) {
  /**
   * Normal shows no icon; Warning and Error each show their own icon.
   */
  enum class StatusType { Normal, Warning, Error }
}
