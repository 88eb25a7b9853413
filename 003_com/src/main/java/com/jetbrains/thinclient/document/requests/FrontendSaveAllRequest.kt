/*
 * A save-all request whose protocol model is a new RdSaveAllRequest built with no arguments.
 */
package com.jetbrains.thinclient.document.requests

import com.jetbrains.rd.ide.model.RdSaveAllRequest
import com.jetbrains.rdclient.requests.FrontendSimpleRequest

internal class FrontendSaveAllRequest : FrontendSimpleRequest() {

  override fun createModel(): RdSaveAllRequest {
    return RdSaveAllRequest()
  }

  /**
   * The request has no parameters to show, so the description is empty.
   */
  override fun debugDescription(): String = ""
}
