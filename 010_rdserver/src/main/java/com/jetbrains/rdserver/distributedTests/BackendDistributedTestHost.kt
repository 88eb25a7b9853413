/*
 * Binds the handler for the client's sync call when this per-client service is created, and lets
 * backend code start the same sync toward the client, suspending until it completes.
 */
package com.jetbrains.rdserver.distributedTests

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.jetbrains.codeWithMe.model.distributedTestModel
import com.jetbrains.rdserver.core.protocol

/** The backend's side of a remote client's distributed-test model: answers the client's sync, and syncs with the client. */
@Service(Service.Level.APP)
class BackendDistributedTestHost(private val session: ClientAppSession) {
  companion object {
    fun getInstance(session: ClientAppSession): BackendDistributedTestHost = session.service()
  }

  /**
   * Read from the session's protocol on every access rather than stored once.
   */
  private val model
    get() = session.protocol.distributedTestModel

  init {
    model.syncProtocolEvents.setSuspendPreserveClientId(handler = BackendDistributedTestHostBindModelClosure())
  }

  /**
   * Suspends until the client's handler returns.
   */
  suspend fun syncProtocolEvents() {
    model.syncProtocolEvents.startSuspending(Unit)
  }
}
