package com.intellij.platform.split.connection.runtime.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/** The coroutine scope connection attempts run in; one failing attempt does not cancel the others. */
class ConnectionCoroutines private constructor() {
  /**
   * SupervisorJob keeps one failed child from cancelling the scope; IO suits blocking transport
   * calls.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  fun scope(): CoroutineScope = scope

  companion object {
    private val instance = ConnectionCoroutines()

    fun instance(): ConnectionCoroutines = instance

    /**
     * The same dispatcher the scope uses.
     */
    fun context(): CoroutineContext = Dispatchers.IO
  }
}
