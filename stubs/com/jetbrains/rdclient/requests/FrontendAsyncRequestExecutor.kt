// Stand-in for the frontend platform: sends a session's requests to its backend in order. No backend is connected
// here: a request is logged and dropped.
package com.jetbrains.rdclient.requests

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger

class FrontendAsyncRequestExecutor private constructor(private val session: ClientAppSession) {
  /** The number of the last request queued for the backend, -1 when none is: requests are never queued here. */
  val lastQueuedRequest: Long get() = -1

  fun submitRequest(request: FrontendSimpleRequest) {
    LOG.info("No backend for ${session.name} to take ${request.createModel()::class.simpleName}")
  }

  companion object {
    private val LOG = Logger.getInstance(FrontendAsyncRequestExecutor::class.java)

    fun getInstance(session: ClientAppSession): FrontendAsyncRequestExecutor = FrontendAsyncRequestExecutor(session)
  }
}
