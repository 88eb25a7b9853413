/*
 * Checks that the dispatcher runs each action under the connection's client ID, and which
 * scheduler it hands on to the helper it wraps.
 */
package com.intellij.platform.split.connection.dispatch

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.framework.base.IRdWireableDispatchHelper
import com.jetbrains.rd.platform.protocol.EdtScheduler
import com.jetbrains.rd.util.reactive.IScheduler
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class ClientIdDispatcherTest {
  private val schedulers = mutableListOf<IScheduler?>()
  /**
   * Records the scheduler of each dispatch and runs the action inline, so the test can check both
   * without waiting.
   */
  private val direct = object : IRdWireableDispatchHelper {
    override fun dispatch(scheduler: IScheduler?, action: () -> Unit) {
      schedulers += scheduler
      action()
    }
  }
  private val own = object : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive get() = true
  }

  @Test
  fun runsUnderTheConnectionsClientIdAndMovesEventThreadWorkToItsScheduler() {
    val dispatcher = ClientIdDispatcher(direct, SplitConnection(ClientId("guest-1"), scheduler = own))
    var seen: ClientId? = null
    dispatcher.dispatch(EdtScheduler) { seen = ClientId.currentOrNull }
    assertEquals(ClientId("guest-1"), seen)
    // The event-thread scheduler has been replaced by the connection's own scheduler before it
    // reaches the helper.
    assertSame(own, schedulers.single())
    // A null scheduler passes through unchanged.
    dispatcher.dispatch(null) {}
    assertEquals(listOf(own, null), schedulers)
  }
}
