package com.intellij.platform.split.connection.transport.api

import com.intellij.platform.split.connection.frames.protocol.messages.ConnectionResult
import com.intellij.platform.split.connection.frames.protocol.messages.DataFrame
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * Frames over one transport. Frames are either pulled with [receive] after [startReceiving],
 * or pushed to the handlers advised with [onFrameReceived] after [start].
 */
interface FrameChannel {
  val name: String

  fun sendFrame(frame: DataFrame)

  /**
   * Only frames passing filter reach handler, until lifetime ends.
   */
  fun onFrameReceived(lifetime: Lifetime, filter: (DataFrame) -> Boolean, handler: (DataFrame) -> Unit)

  fun onError(lifetime: Lifetime, handler: (Throwable) -> Unit)

  fun start()

  /**
   * Only valid after startReceiving.
   */
  suspend fun receive(): ConnectionResult

  fun startReceiving()
}
