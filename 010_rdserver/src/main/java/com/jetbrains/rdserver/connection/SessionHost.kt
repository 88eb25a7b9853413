/*
 * Base for hosts that expose a client session and must each supply their own connection manager.
 */
package com.jetbrains.rdserver.connection

import com.intellij.openapi.client.ClientSession

abstract class SessionHost(session: ClientSession) {

  val session: ClientSession = session

  protected abstract val connectionManager: ClientConnectionManager

  companion object

}
