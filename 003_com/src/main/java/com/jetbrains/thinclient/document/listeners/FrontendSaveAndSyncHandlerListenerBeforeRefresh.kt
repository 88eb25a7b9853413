/*
 * Builds a FrontendRefreshRequest and hands it to the current frontend app session's
 * FrontendAsyncRequestExecutor.
 */
package com.jetbrains.thinclient.document.listeners

import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.document.requests.FrontendRefreshRequest
import com.jetbrains.thinclient.getFrontendAppSessionOrNull

internal fun FrontendSaveAndSyncHandlerListener.requestRefresh() {
  // With no frontend app session there is nothing to submit to, so the call does nothing.
  val session = getFrontendAppSessionOrNull() ?: return
  val request = FrontendRefreshRequest()
  FrontendAsyncRequestExecutor.getInstance(session).submitRequest(request)
}
