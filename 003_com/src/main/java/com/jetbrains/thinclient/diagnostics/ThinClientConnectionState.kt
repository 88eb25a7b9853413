package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.util.application
import com.jetbrains.rdclient.client.isConnected

/**
 * Whether this process is a thin client (it holds a session of a remote backend) and whether that session is
 * connected now.
 */
internal object ThinClientConnectionState {
  /**
   * True when any remote app session exists, whether it is connected or not.
   */
  fun isThinClient(): Boolean = ClientSessionsManager.getAppSessions(ClientKind.REMOTE).isNotEmpty()

  /**
   * Reads the current session's flag as it is at this moment.
   */
  fun isConnected(): Boolean = ClientSessionsUtil.getCurrentSession(application).isConnected.value
}
