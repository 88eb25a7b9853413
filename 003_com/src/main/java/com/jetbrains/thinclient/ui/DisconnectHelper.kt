package com.jetbrains.thinclient.ui

import com.intellij.platform.split.connection.impl.ConnectionManager
import com.intellij.platform.split.connection.impl.state.ConnectionState

/** Ends this client's connection to its backend. */
object DisconnectHelper {
  /** Drops the wire transport as the user's own choice, so no reconnection follows. */
  fun forceDisconnect() {
    ConnectionState.isDisconnectedByUser = true
    ConnectionManager.getInstance().terminateWireTransport()
  }
}
