package com.intellij.platform.split.connection

/** The kinds of transport a connection can go through. */
enum class TransportType(val stringId: String) {
  /**
   * stringId is the lower-case name each transport goes by as text.
   */
  DIRECT("direct"),
  QUIC("quic"),
  TURN("turn"),
  RELAY("relay"),
}
