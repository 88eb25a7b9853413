package com.intellij.platform.split.connection.impl

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.util.application
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import kotlinx.coroutines.CoroutineScope

/**
 * The application's split connection: its coroutine scope and the lifetime of its current wire transport.
 */
@Service
class ConnectionManager(val coroutineScope: CoroutineScope) {
  private val wires = SequentialLifetimes(Lifetime.Eternal)

  /** The lifetime of a new wire transport; it ends the current one. */
  fun nextWireLifetime(): Lifetime = wires.next()

  fun terminateWireTransport() = wires.terminateCurrent()

  companion object {
    fun getInstance(): ConnectionManager = application.service<ConnectionManager>()
  }
}
