package com.jetbrains.rdserver.connection

import com.jetbrains.rd.ide.model.Solution
import kotlinx.coroutines.CoroutineScope

/**
 * The start-up step run on the event thread once the per-client listeners are bound to [solution]: what they queued on
 * the event thread while binding has run when it returns, before the client's services load.
 */
internal class ClientSessionCompanionDeliver(private val solution: Solution) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
  }
}
