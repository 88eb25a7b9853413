package com.jetbrains.thinclient.connection

import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.thinclient.customizer.TerminationHandler

/**
 * Where the client itself asks for its session to end; each request carries the handler to run after the end.
 */
class LocalTerminationSource {
  private val requests = Signal<TerminationHandler?>()

  fun terminationRequests(): ISource<TerminationHandler?> = requests

  /**
   * The handler may be null when nothing needs to run after the end. Subscribers receive it as
   * given.
   */
  fun requestTermination(handler: TerminationHandler?) = requests.fire(handler)

  companion object {
    // One instance per process, shared by all callers of current.
    private val current = LocalTerminationSource()

    fun current(): LocalTerminationSource = current
  }
}
