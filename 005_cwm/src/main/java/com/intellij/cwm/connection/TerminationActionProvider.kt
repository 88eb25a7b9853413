package com.intellij.cwm.connection

import com.intellij.cwm.plugin.common.connection.CwmConnectionStatusService
import com.jetbrains.rd.util.reactive.asFlow
import com.jetbrains.thinclient.core.termination.TerminationAction
import com.jetbrains.thinclient.core.termination.TerminationActionCustomizer

import kotlinx.coroutines.flow.first

/**
 * Provides the termination action for the thin client.
 *
 * It waits for the first termination signal of [CwmConnectionStatusService], which carries the termination reason.
 * After receiving a signal [GuestTerminationAction] is created from it.
 *
 */
class TerminationActionProvider : TerminationActionCustomizer {

  override suspend fun getTerminationActionSuspending(): TerminationAction? {
    val terminationFlow = CwmConnectionStatusService.getInstance().terminateClient.asFlow()
    return TerminationActionFlow(terminationFlow).first()
  }
}
