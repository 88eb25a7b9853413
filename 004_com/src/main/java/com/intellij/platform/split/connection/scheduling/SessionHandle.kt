package com.intellij.platform.split.connection.scheduling

import com.intellij.platform.split.connection.frames.protocol.messages.ChannelHolder
import com.intellij.platform.split.connection.frames.protocol.messages.ConnectionEstablished
import com.intellij.platform.split.connection.frames.protocol.messages.ConnectionResult
import com.intellij.platform.split.connection.frames.protocol.messages.DataFrame
import com.intellij.platform.split.connection.transport.api.FrameChannel
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration

/** One transport's session: sends and receives frames through the frame channel attached to it. */
class SessionHandle {
  /**
   * Null until attachChannel; send and receive fail before that.
   */
  private val channel = AtomicReference<FrameChannel?>()

  @Volatile
  private var delay: Duration = Duration.ZERO

  fun attachChannel(frameChannel: FrameChannel) {
    channel.set(frameChannel)
    // Receiving starts at attach, so the other side's answer to start can be pulled with receive.
    frameChannel.startReceiving()
  }

  fun isConnected(): Boolean = channel.get() != null

  /** Holds back each frame sent from now on by [delay] (to try the connection under latency). */
  fun setDelay(delay: Duration) {
    this.delay = delay
  }

  fun send(frame: ChannelHolder) {
    // Sleeps the calling thread, not just the coroutine: a 150 ms delay holds back each send by
    // 150 ms.
    if (delay.isPositive()) Thread.sleep(delay.inWholeMilliseconds)
    // Only a DataFrame can be sent; any other ChannelHolder fails the cast.
    current().sendFrame(frame as DataFrame)
  }

  suspend fun receive(): ConnectionResult = current().receive()

  /** The handshake: this side says it accepts the connection and reads the other side's answer. */
  suspend fun start(): ConnectionResult {
    // Sending before receiving lets both sides run the same steps without waiting on each other.
    send(ConnectionEstablished(true))
    return receive()
  }

  private fun current(): FrameChannel = channel.get() ?: error("No frame channel attached")
}
