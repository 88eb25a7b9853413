package com.intellij.platform.split.connection.frames

import com.intellij.openapi.diagnostic.Logger

/** The logger of the frame channel. */
object FrameLog {
  /**
   * Named after FrameChannel, so these messages share that logger category.
   */
  private val log = Logger.getInstance(FrameChannel::class.java)

  fun logger(): Logger = log
}
