package com.jetbrains.thinclient.connection.status

import com.intellij.cwm.connection.GuestConnectionHandler
import com.intellij.platform.split.connection.impl.ConnectionManager
import com.jetbrains.thinclient.connection.state.ConnectionStateHandler

/** The state of this client's connection to its backend. */
object ConnectionStatus {
  /**
   * Lazy, so the connection manager is looked up only on first use. Afterwards the one tracker is
   * shared.
   */
  val tracker: ConnectionStateHandler by lazy { GuestConnectionHandler(ConnectionManager.getInstance().coroutineScope) }
}
