package com.jetbrains.thinclient.ui

import com.intellij.platform.split.connection.impl.ConnectionManager
import com.intellij.platform.split.connection.impl.state.ConnectionState
import com.jetbrains.thinclient.connection.LocalTerminationSource
import com.jetbrains.thinclient.customizer.DisconnectHandler

/** Ends this client's connection to its backend. */
object DisconnectHelper {
  /** Drops the wire transport as the user's own choice, so no reconnection follows, and asks for the session to end. */
  fun forceDisconnect() {
    // Set before the transport drops, so whatever reacts to the drop already sees it as the user's
    // choice.
    ConnectionState.isDisconnectedByUser = true
    ConnectionManager.getInstance().terminateWireTransport()
    LocalTerminationSource.current().requestTermination(DisconnectHandler())
  }
}
