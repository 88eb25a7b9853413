/*
 * A refresh request whose protocol model is a new RdRefreshRequest built with no arguments.
 */
package com.jetbrains.thinclient.document.requests

import com.jetbrains.rd.ide.model.RdRefreshRequest
import com.jetbrains.rd.ide.model.RdRequest
import com.jetbrains.rdclient.requests.FrontendSimpleRequest

internal class FrontendRefreshRequest : FrontendSimpleRequest() {

  override fun createModel(): RdRequest {
    return RdRefreshRequest()
  }

  /**
   * The request has no parameters, so its debug description is empty.
   */
  override fun debugDescription(): String = ""
}
