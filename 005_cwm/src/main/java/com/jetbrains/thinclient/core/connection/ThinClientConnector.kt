package com.jetbrains.thinclient.core.connection

import java.nio.channels.ByteChannel

/** One way of opening the transport to the host. */
fun interface ConnectionAction {
  suspend fun open(): ByteChannel
}

/** Opens the client's transport to the host; [transport] is the one the last connection opened. */
abstract class ThinClientConnector {
  /**
   * Volatile so other threads see the transport set by the latest connect.
   */
  @Volatile
  var transport: ByteChannel? = null
    private set

  protected suspend fun connect(action: ConnectionAction): ThinClientConnector {
    // If open throws, transport keeps its earlier value and this method does not close it.
    transport = action.open()
    return this
  }
}
