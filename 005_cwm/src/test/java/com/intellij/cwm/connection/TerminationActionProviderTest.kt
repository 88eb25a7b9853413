/*
 * Checks that a guest-termination reason fired on the connection status service's terminateClient
 * signal comes back from TerminationActionProvider as the action's message. The provider runs on
 * Dispatchers.Default while the test thread keeps firing the signal.
 */
package com.intellij.cwm.connection

import com.intellij.cwm.plugin.common.connection.CwmConnectionStatusService
import com.intellij.cwm.plugin.common.connection.GuestTerminationReasonsData
import com.intellij.openapi.application.impl.ApplicationImpl
import com.jetbrains.codeWithMe.model.GuestTerminationReason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TerminationActionProviderTest {
  @Test
  fun theHostsTerminationSignalBecomesTheTerminationAction() = runBlocking {
    ApplicationImpl.boot()
    val action = async(Dispatchers.Default) { TerminationActionProvider().getTerminationActionSuspending() }
    // withTimeout cancels after 10 seconds if the provider never completes, so the test fails with
    // a timeout instead of hanging.
    withTimeout(10_000) {
      // the provider listens only from when it starts collecting: fire until it has heard one
      while (!action.isCompleted) {
        CwmConnectionStatusService.getInstance().terminateClient.fire(
          GuestTerminationReasonsData(GuestTerminationReason.KICKED_BY_HOST, "removed by the host"))
        delay(10)
      }
    }
    // A null action would give a null message and fail the comparison.
    assertEquals("removed by the host", action.await()?.message)
  }
}
