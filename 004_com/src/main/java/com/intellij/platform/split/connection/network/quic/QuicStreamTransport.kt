package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.frames.ClosedState
import com.intellij.platform.split.connection.frames.ConnectionState
import com.intellij.platform.split.connection.frames.FailedState
import com.jetbrains.rd.util.reactive.IPropertyView
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.util.concurrent.BlockingDeque

/** Information for opening a QUIC connection from this side: the local address to bind and the server name to present. */
data class QuicConnectionInfo(val localAddress: InetSocketAddress, val serverName: String)

class QuicTimeoutException(message: String) : Exception(message)

fun describeStateChange(before: ConnectionState?, after: ConnectionState): String = "state $before -> $after"

/**
 * A byte channel over a QUIC stream: written bytes wait in [toSendQueue] for the QUIC thread, received ones arrive in
 * [receivedQueue]; [wakeupQueue] wakes the QUIC thread up.
 */
abstract class QuicStreamTransport : ByteChannel {
  abstract val receivedQueue: BlockingDeque<ByteArray>
  abstract val toSendQueue: BlockingDeque<ByteArray>
  abstract val wakeupQueue: BlockingDeque<Boolean>
  abstract val connected: IPropertyView<ConnectionState>

  abstract fun getName(): String

  /**
   * Counts as open in every other state, including before a connection is made.
   */
  override fun isOpen(): Boolean = connected.value != ClosedState && connected.value !is FailedState

  override fun write(src: ByteBuffer): Int {
    val bytes = ByteArray(src.remaining()).also { src.get(it) }
    toSendQueue.add(bytes)
    // One wake-up token per write, so the QUIC thread notices each new chunk.
    wakeupQueue.add(true)
    return bytes.size
  }

  /** Blocks for the next received bytes; what does not fit in [dst] is read next time. */
  override fun read(dst: ByteBuffer): Int {
    // End of stream only once closed and drained; otherwise take blocks until bytes arrive.
    if (!isOpen && receivedQueue.isEmpty()) return -1
    val bytes = receivedQueue.take()
    val count = minOf(bytes.size, dst.remaining())
    dst.put(bytes, 0, count)
    // The unread tail goes back to the front to keep order: 10 bytes read into 4 free bytes leave
    // 6 queued.
    if (count < bytes.size) receivedQueue.addFirst(bytes.copyOfRange(count, bytes.size))
    return count
  }

  override fun close() {
    // Closing only enqueues a wake-up; isOpen still follows connected.
    wakeupQueue.add(true)
  }
}
