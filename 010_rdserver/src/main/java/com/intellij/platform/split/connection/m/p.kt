package com.intellij.platform.split.connection.m

import com.intellij.platform.split.connection.frames.ConnectionState
import com.jetbrains.rd.util.reactive.ISource

/**
 * A wire a client connects over (obfuscated leftover): [m] gives its flow of connection states, null once it has none; the
 * flow's [Flow.m] gives its acceptance state, whose [State.E] tells whether the wire was already accepted.
 */
interface p {
  /**
   * Null means there is no state flow left, so callers must check.
   */
  fun m(): Flow?

  interface Flow : ISource<ConnectionState> {
    // Null when there is no acceptance state.
    fun m(): State?
  }

  interface State {
    fun E(): Boolean
  }
}
