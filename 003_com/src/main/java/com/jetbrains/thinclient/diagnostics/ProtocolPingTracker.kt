package com.jetbrains.thinclient.diagnostics

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

/**
 * The pings of a client session: the round trip of a direct call and of a call served on the backend's UI thread,
 * in milliseconds, 0 until measured.
 */
class ProtocolPingTracker {
  /**
   * 0 means not yet measured, not a zero-millisecond round trip.
   */
  val pingDirect: IProperty<Int> = Property(0)
  val pingUiThread: IProperty<Int> = Property(0)

  /** Milliseconds since [startNanos], a [System.nanoTime] reading. */
  fun elapsedMillis(startNanos: Long): Long = (System.nanoTime() - startNanos) / 1_000_000
}
