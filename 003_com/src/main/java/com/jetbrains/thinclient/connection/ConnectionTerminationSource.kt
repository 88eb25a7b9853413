package com.jetbrains.thinclient.connection

import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.thinclient.customizer.TerminationHandler

/**
 * Where the connection tells that the session has ended; each signal carries the handler to run after the end.
 */
class ConnectionTerminationSource {
  private val signal = Signal<TerminationHandler?>()

  fun terminationSignal(): ISource<TerminationHandler?> = signal

  /**
   * Delivered to the current subscribers only. A Signal keeps no value, so a later subscriber
   * misses it.
   */
  fun signalTermination(handler: TerminationHandler?) = signal.fire(handler)

  companion object {
    // One instance per process, shared by all callers of getInstance.
    private val instance = ConnectionTerminationSource()

    fun getInstance(): ConnectionTerminationSource = instance
  }
}
