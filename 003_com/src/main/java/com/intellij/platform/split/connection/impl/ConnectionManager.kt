package com.intellij.platform.split.connection.impl

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.util.application
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.lifetime.isAlive
import kotlinx.coroutines.CoroutineScope

/**
 * The application's split connection: its coroutine scope and the lifetime of its current wire transport.
 */
@Service
class ConnectionManager(val coroutineScope: CoroutineScope) {
  /**
   * Each next() ends the lifetime it handed out before, so at most one wire lifetime is alive at a
   * time.
   */
  private val wires = SequentialLifetimes(Lifetime.Eternal)

  /**
   * The field is volatile so that currentWireLifetime sees the latest wire from any thread.
   */
  @Volatile
  private var currentWire: Lifetime? = null

  /** The lifetime of a new wire transport, which ends with [transport] at the latest; it ends the current one. */
  fun nextWireLifetime(transport: Lifetime): Lifetime = wires.next().intersect(transport).also { currentWire = it }

  /** The lifetime of the wire transport in use, or null when there is none. */
  fun currentWireLifetime(): Lifetime? = currentWire?.takeIf { it.isAlive }

  /**
   * currentWire keeps its value. currentWireLifetime filters it out once it is no longer alive.
   */
  fun terminateWireTransport() = wires.terminateCurrent()

  companion object {
    fun getInstance(): ConnectionManager = application.service<ConnectionManager>()
  }
}
