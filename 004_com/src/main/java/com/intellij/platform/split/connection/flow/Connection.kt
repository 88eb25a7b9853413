package com.intellij.platform.split.connection.flow

import com.intellij.platform.split.connection.frames.protocol.messages.DataFrame

/** A connection that takes frames; [accept] hands it a message that a [ConnectionController] held back. */
interface Connection {
  fun sendFrame(frame: DataFrame)

  /**
   * Anything but a DataFrame, null included, makes the cast throw.
   */
  fun accept(message: Any?) = sendFrame(message as DataFrame)
}
