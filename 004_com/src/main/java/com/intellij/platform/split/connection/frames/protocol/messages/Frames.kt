package com.intellij.platform.split.connection.frames.protocol.messages

import com.intellij.platform.split.connection.flow.FrameChannelConnection
import com.intellij.platform.split.connection.transport.api.FrameChannel
import com.jetbrains.rd.util.lifetime.Lifetime
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel

/** Anything a frame channel sends. */
interface ChannelHolder

/** A frame as it travels: [buffer] holds its encoded bytes. */
abstract class DataFrame : ChannelHolder {
  /**
   * Encoded anew on each access, so each read allocates a fresh buffer.
   */
  open val buffer: ByteBuffer
    get() = FrameCodec.encode(this)
}

/** Control frames: the answers of the two sides about the connection itself. */
abstract class ConnectionResult : DataFrame()

/** Each side's first frame on a new transport: whether it accepts the connection. */
data class ConnectionEstablished(val isSuccessful: Boolean) : ConnectionResult()

/** Sent on a new transport: the number of the last frame this side received. */
data class RecoveryRequest(private val receivedNumber: Int) : ConnectionResult() {
  fun receivedNumber(): Int = receivedNumber
}

/** Answer to a [RecoveryRequest]: the number of the last frame the other side received. */
data class ResendRequest(private val confirmedNumber: Int) : ConnectionResult() {
  fun confirmedNumber(): Int = confirmedNumber
}

/** Confirms that the frame with this number arrived. */
data class Acknowledgement(private val number: Int) : ConnectionResult() {
  fun number(): Int = number
}

/** Keeps a quiet transport alive; carries nothing. */
object EmptyFrame : DataFrame()

/** Numbered application data, with the number of the last frame the sender has received. */
class FramePacket(private val number: Int, private val confirmed: Int, val bytes: ByteArray) : DataFrame() {
  fun number(): Int = number

  fun confirmed(): Int = confirmed

  fun size(): Int = bytes.size

  fun acknowledgement(): ChannelHolder = Acknowledgement(number)

  override fun toString(): String = "FramePacket(number=$number, confirmed=$confirmed, size=${bytes.size})"
}

/** A frame of another kind arrived than the one expected. */
class FrameException(expected: Class<*>, actual: Any) : Exception("Expected ${expected.simpleName}, got $actual")

/** Writes frames as a kind byte followed by their fields, and reads them back. */
object FrameCodec {
  /**
   * The kind byte on the wire; each value must mean the same frame to both sides, or decode picks
   * the wrong fields.
   */
  private const val EMPTY: Byte = 0
  private const val PACKET: Byte = 1
  private const val ESTABLISHED: Byte = 2
  private const val RECOVERY: Byte = 3
  private const val RESEND: Byte = 4
  private const val ACKNOWLEDGEMENT: Byte = 5

  fun recoveryFrame(receivedNumber: Int): ChannelHolder = RecoveryRequest(receivedNumber)

  /** A frame channel over the transport's bytes. */
  fun wrap(transport: ByteChannel, lifetime: Lifetime = Lifetime.Eternal): FrameChannel =
    FrameChannelConnection(lifetime, transport.toString(), transport)

  /**
   * A kind byte, then big-endian Int fields; a FramePacket with 3 payload bytes takes 1 + 4 + 4 +
   * 3 = 12 bytes.
   */
  fun encode(frame: ChannelHolder): ByteBuffer {
    val buffer = when (frame) {
      is FramePacket -> ByteBuffer.allocate(9 + frame.size()).put(PACKET).putInt(frame.number()).putInt(frame.confirmed()).put(frame.bytes)
      is ConnectionEstablished -> ByteBuffer.allocate(2).put(ESTABLISHED).put(if (frame.isSuccessful) 1 else 0)
      is RecoveryRequest -> ByteBuffer.allocate(5).put(RECOVERY).putInt(frame.receivedNumber())
      is ResendRequest -> ByteBuffer.allocate(5).put(RESEND).putInt(frame.confirmedNumber())
      is Acknowledgement -> ByteBuffer.allocate(5).put(ACKNOWLEDGEMENT).putInt(frame.number())
      is EmptyFrame -> ByteBuffer.allocate(1).put(EMPTY)
      else -> throw IllegalArgumentException("No encoding for $frame")
    }
    // flip readies the buffer for reading from 0 to what was written; without it a reader would
    // see no bytes.
    return buffer.flip()
  }

  /**
   * Reads from the buffer's position; a FramePacket takes every remaining byte as payload, so the
   * buffer must hold exactly one frame.
   */
  fun decode(buffer: ByteBuffer): DataFrame = when (val kind = buffer.get()) {
    PACKET -> {
      val number = buffer.int
      val confirmed = buffer.int
      FramePacket(number, confirmed, ByteArray(buffer.remaining()).also { buffer.get(it) })
    }
    // Any nonzero byte reads as success; encode only writes 1 or 0.
    ESTABLISHED -> ConnectionEstablished(buffer.get() != 0.toByte())
    RECOVERY -> RecoveryRequest(buffer.int)
    RESEND -> ResendRequest(buffer.int)
    ACKNOWLEDGEMENT -> Acknowledgement(buffer.int)
    EMPTY -> EmptyFrame
    else -> throw IllegalArgumentException("Unknown frame kind $kind")
  }
}
