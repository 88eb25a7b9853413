/*
 * Keeps a numbered stream of frames alive across transport changes. Outgoing packets pass through
 * an unlimited outbox that a coroutine on the lifetime drains: it records each packet in
 * pendingFrames and transmits it only while a transport is set and no flush is outstanding. After
 * each setCurrentTransport, flushPending must be called with that same transport. It exchanges
 * frame numbers with the remote, drops confirmed frames, resends the rest under sendLock, and then
 * clears lastTransport so live sending resumes. Incoming packets go through handleFrame, which
 * acknowledges them and advances confirmedFrameNumber. Log texts come from the companion string
 * table through decode.
 */
package com.intellij.platform.split.connection.frames

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.trace
import com.intellij.platform.split.connection.core.config.settings.ConnectionSettings
import com.intellij.platform.split.connection.frames.protocol.messages.ChannelHolder
import com.intellij.platform.split.connection.frames.protocol.messages.ConnectionResult
import com.intellij.platform.split.connection.frames.protocol.messages.DataFrame
import com.intellij.platform.split.connection.frames.protocol.messages.FrameCodec
import com.intellij.platform.split.connection.frames.protocol.messages.FramePacket
import com.intellij.platform.split.connection.frames.protocol.messages.ResendRequest
import com.intellij.platform.split.connection.scheduling.NamedChannel
import com.intellij.platform.split.connection.scheduling.SessionHandle
import com.intellij.platform.split.connection.jobs.ConnectResult
import com.jetbrains.rd.platform.codeWithMe.util.launchAndJoinOnTerminationWithSoftCancellation
import com.jetbrains.rd.util.lifetime.Lifetime
import java.io.IOException
import java.nio.channels.ClosedChannelException
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A channel that sends and receives frames.
 *
 * Sent frames are kept until the remote peer confirms them and are resent when a new transport is set up.
 */
class FrameChannel(lifetime: Lifetime, logicalChannelConnectionId: String, debug: Boolean) : NamedChannel {

  /**
   * A decode result followed by the connection id; it is the prefix of every log line this class
   * writes.
   */
  override val name: String = decode(-759026370 - -36790, 759026370 - 44483, 136042330096413L.toInt()) + logicalChannelConnectionId

  /**
   * Source of outgoing frame numbers. getAndIncrement in sendBytes hands out 1, then 2, then 3,
   * matching the remote's expectation of one above its initial 0.
   */
  private val frameCounter = AtomicInteger(1)

  /**
   * Number of the last frame received from the remote peer.
   * Incoming frames are expected to be numbered one higher than the previous one.
   * */
  private val confirmedFrameNumber = AtomicInteger(0)

  /** Frames kept until the remote peer confirms them, to be resent on a new transport. */
  private val pendingFrames = LinkedBlockingQueue<FramePacket>()

  /** Total size of [pendingFrames]. */
  private val pendingBytes = AtomicLong(0)

  /**
   * Inserted into trace and warning lines between two table strings.
   */
  private val sessionLabel = if (debug) "" else ""

  /**
   * Locked when flushing pendingFrames on a new transport.
   * */
  private val sendLock = Mutex()

  /**
   * The total is kept by enqueueFrame and pollPendingFrame separately from the queue, so a
   * concurrent caller may see it a step behind the queue itself.
   */
  fun pendingBytesCount(): Long {
    return pendingBytes.get()
  }

  /**
   * Null before the first setCurrentTransport and after close; in that state currentTransportInfo
   * throws, and the outbox consumer only queues packets.
   */
  private val currentTransport: AtomicReference<ConnectResult?> = AtomicReference<ConnectResult?>(null)

  /**
   * Set together with [currentTransport]; cleared when [flushPending] is done with it.
   *  */
  private val lastTransport = AtomicReference<ConnectResult?>(null)

  /**
   * Throws IllegalStateException, naming the channel, when no transport is set. sendDataFrame,
   * sendResult, receiveResult and transmit all reach the transport through here.
   */
  private fun currentTransportInfo(): ConnectResult {
    return currentTransport.get() ?: error(name + decode(1998424290 - 27598, -1998424290 - -22866, 114583135920891L.toInt()))
  }

  private fun currentTransportSession(): SessionHandle {
    return currentTransportInfo().sessionHandle
  }

  /**
   * Unlimited capacity means trySendPacket never fails for lack of room; it only fails once the
   * channel has been closed.
   */
  private val outbox = Channel<FramePacket>(Channel.UNLIMITED)

  init {
    // The consumer runs on Dispatchers.IO and is bound to the lifetime, with outbox.close() passed
    // as the termination action and the termination timeout from ConnectionSettings. Closing the
    // channel lets the for loop take the packets already buffered and then end.
    lifetime.launchAndJoinOnTerminationWithSoftCancellation(decode(-759026370 - -36791, -759026370 - -25297, 136042330096413L.toInt()), ConnectionSettings.terminationTimeout().get(), { outbox.close() }, Dispatchers.IO) {
      for (packet in outbox) {
        // frames stay pending until the remote confirms them; a new transport sends them once flushPending has resent the older ones
        sendLock.withLock {
          enqueueFrame(packet)
          // A packet goes out live only when a transport exists and lastTransport is null, which
          // means the flush for the latest transport has finished. Otherwise it just waits in
          // pendingFrames. Both this block and the flush loop hold sendLock, so a new packet
          // cannot overtake resent older ones. Example: frames 5 and 6 are pending, the transport
          // changes, and packet 7 arrives; 7 is only queued, and the flush sends 5, 6 and 7 in
          // order.
          if (currentTransport.get() != null && lastTransport.get() == null) {
            transmit(packet)
          }
        }
      }
    }
  }

  /**
   * lastTransport is set before currentTransport so the consumer never sees the new transport
   * while lastTransport is still null, which would let it send a fresh packet ahead of the flush.
   * Until flushPending is called with this same object, packets are only queued.
   */
  fun setCurrentTransport(transportInfo: ConnectResult) {
    lastTransport.set(transportInfo)
    currentTransport.set(transportInfo)
  }

  /**
   * Stamps the next frame number and carries confirmedFrameNumber as the number last received. For
   * example, after frame 3 has been accepted from the remote, the next packet sent carries 3.
   */
  fun sendBytes(bytes: ByteArray) {
    send(
      FramePacket(frameCounter.getAndIncrement(), confirmedFrameNumber.get(), bytes)
    )
  }

  /**
   * The first matching branch wins. ConnectionResult and DataFrame skip the outbox and
   * pendingFrames: they go straight to the transport if it is connected and are dropped silently
   * if not. Only FramePacket is kept for resending. Any other type is just logged as an error.
   */
  fun send(frame: ChannelHolder) {
    when (frame) {
      is ConnectionResult -> sendResult(frame)

      is FramePacket -> sendFramePacket(frame)

      is DataFrame -> sendDataFrame(frame)

      else -> FrameLog.logger()
        .error(decode(-2071430280 - 19881, 2071430280 + 24970, 68227779007020L.toInt()) + ConnectionResult::class.simpleName +
               decode(-2071430280 - 19882, -2071430280 - 1410, 68227779007020L.toInt()) + FramePacket::class.simpleName +
               decode(-2071430280 - 19883, -2071430280 - 8038, 68227779007020L.toInt()) + frame +
               decode(-2071430280 - 19884, 2071430280 + 12009, 68227779007020L.toInt()))
    }
  }

  private fun sendDataFrame(frame: DataFrame) {
    val transport = currentTransportInfo().sessionHandle
    if (transport.isConnected()) {
      transmit(frame)
    }
  }

  /**
   * Like sendDataFrame, but traces the frame first. It throws from currentTransportInfo if no
   * transport is set, even though the frame would otherwise be dropped.
   */
  private fun sendResult(frame: ConnectionResult) {
    val transport = currentTransportInfo().sessionHandle

    if (transport.isConnected()) {
      FrameLog.logger().trace {
        name + decode(65666070 - 52552, 65666070 - 36125, 22247996199209L.toInt()) + sessionLabel +
        decode(65666070 - 52551, -65666070 - -58309, 22247996199209L.toInt()) + frame
      }
      transmit(frame)
    }
  }

  private fun sendFramePacket(frame: FramePacket) {
    trySendPacket(frame)
  }

  /**
   * Suspends on the current transport's receive and throws at once if no transport is set. Any
   * failure is logged, with CancellationException kept out of warnings, and then rethrown to the
   * caller unchanged.
   */
  suspend fun receiveResult(): ConnectionResult {
    FrameLog.logger().trace { name + decode(370928100 - 59122, 370928100 - 41321, 124489997958423L.toInt()) + currentTransport.get()?.name }

    val result: ConnectionResult
    try {
      result = currentTransportSession().receive()
    }
    catch (e: Throwable) {
      // cancellations are not reported as warnings
      if (e !is CancellationException) {
        FrameLog.logger().warn(e)
      }
      FrameLog.logger().trace { name + decode(370928100 - 59128, -370928100 - -39855, 124489997958423L.toInt()) }
      throw e
    }
    FrameLog.logger().trace { name + decode(370928100 - 59121, -370928100 - -29871, 124489997958423L.toInt()) }
    return result
  }

  /**
   * Every incoming packet is acknowledged before its number is checked, duplicates included. The
   * remote therefore hears about receipt even of a frame it resent. Returns true only when the
   * frame was numbered above the last one received.
   */
  fun handleFrame(frame: FramePacket): Boolean {
    FrameLog.logger().trace {
      name + decode(2037352080 - 51396, 2037352080 - 34937, 114213807620660L.toInt()) + sessionLabel +
      decode(2037352080 - 51397, 2037352080 - 54107, 114213807620660L.toInt()) + frame
    }
    logAndSendFrame(frame)
    val result = acceptFrameNumber(frame)
    FrameLog.logger().trace { name + decode(2037352080 - 51398, -2037352080 - -53689, 114213807620660L.toInt()) + result }
    return result
  }

  /**
   * Only the transport references are dropped. Pending frames and the outbox stay as they are, and
   * later ConnectionResult or DataFrame sends throw from currentTransportInfo.
   */
  fun close() {
    FrameLog.logger().info(name + decode(1766168250 - 6081, 1766168250 - 31505, 23675625881860L.toInt()))
    clearTransports()
  }

  private fun trySendPacket(frame: FramePacket) {
    outbox.trySend(frame).checkSendResult()
  }

  /**
   * A failure that carries an exception rethrows it to the sender, while a failure without one is
   * ignored. With the unlimited outbox, failures come from a closed channel.
   */
  private fun ChannelResult<Unit?>.checkSendResult() {
    if (!isSuccess) {
      this@checkSendResult.exceptionOrNull()?.let {
        throw it
      }
    }
  }

  /**
   * ClosedChannelException and IOException are logged and swallowed, so a FramePacket stays in
   * pendingFrames for the next flush. Any other error is logged and rethrown; inside the outbox
   * consumer that ends the for loop.
   */
  private fun transmit(frame: ChannelHolder) {
    FrameLog.logger().trace {
      name + decode(-1342156800 - 32199, 1342156800 + 30301, 32769258286533L.toInt()) + sessionLabel +
      decode(-1342156800 - 32202, 1342156800 + 47173, 32769258286533L.toInt()) + frame
    }
    try {
      currentTransportSession().send(frame)
    }
    catch (e: Throwable) {
      when (e) {
        is ClosedChannelException, is IOException -> {
          FrameLog.logger().warn(name + decode(-1342156800 - 32201, -1342156800 + -48542, 32769258286533L.toInt()) + e.message, e)
          FrameLog.logger().warn(name + decode(-1342156800 - 32204, 1342156800 + 41470, 32769258286533L.toInt()))
        }
        else -> {
          FrameLog.logger().error(name + decode(-1342156800 - 32203, 1342156800 + 27987, 32769258286533L.toInt()) + e.message)
          throw e
        }
      }
    }
  }

  /**
   * The acknowledgement goes back through send, so its type decides whether it is queued or sent
   * directly.
   */
  private fun logAndSendFrame(frame: FramePacket) {
    FrameLog.logger().trace { decode(340913070 + 25341, 340913070 + 37262, 40673681240412L.toInt()) + frame }
    val response = frame.acknowledgement()
    send(response)
  }

  /**
   * A gap is only warned about; a higher number is still accepted. Example: with 4 confirmed,
   * frame 6 logs a warning, sets 6 and returns true. Frame 4, or anything lower, logs a warning,
   * leaves 4 and returns false.
   */
  private fun acceptFrameNumber(frame: FramePacket): Boolean {
    if (confirmedFrameNumber.get() + 1 != frame.number()) {
      FrameLog.logger().warn(
        name + decode(-699389520 + -58380, -699389520 + -44534, 43795082082898L.toInt()) + sessionLabel +
        decode(-699389520 + -58377, 699520590 - 56179, 43795082082898L.toInt()) + (confirmedFrameNumber.get() + 1) +
        decode(-699389520 + -58378, 699520590 - 56040, 43795082082898L.toInt()) + frame.number()
      )
    }

    if (confirmedFrameNumber.get() < frame.number()) {
      val oldKnownFrameNumber = confirmedFrameNumber.get()
      val newKnownFrameNumber = frame.number()
      FrameLog.logger().trace {
        name + decode(-699389520 + -58391, 699389520 + 55154, 43795082082898L.toInt()) + oldKnownFrameNumber +
        decode(-699389520 + -58392, -699520590 - -60152, 43795082082898L.toInt()) + newKnownFrameNumber
      }
      confirmedFrameNumber.set(frame.number())
      return true
    }
    else {
      val oldKnownFrameNumber = confirmedFrameNumber.get()
      val receivedFrameNumber = frame.number()
      FrameLog.logger().warn(
        name + decode(-699389520 + -58389, -699389520 + -44659, 43795082082898L.toInt()) + oldKnownFrameNumber +
        decode(-699389520 + -58390, -699389520 + -61689, 43795082082898L.toInt()) + receivedFrameNumber +
        decode(-699389520 + -58387, 699389520 + 47493, 43795082082898L.toInt())
      )
      return false
    }
  }

  /**
   * Steps run in this order: send the recovery frame carrying the last received number, wait for
   * the reply, drop what the remote confirms, then resend the remainder. The originalTransport
   * argument must be the one just passed to setCurrentTransport.
   */
  suspend fun flushPending(originalTransport: ConnectResult) {
    FrameLog.logger().info(name + decode(-851430720 + -61266, -851430720 + -51091, 69388640156832L.toInt()) + pendingFrames.size)

    // Tell the remote which frame we received last and wait for its answer.
    send(FrameCodec.recoveryFrame(confirmedFrameNumber.get()))
    val response = receiveResult()
    // A reply of any other type throws IllegalStateException here. lastTransport then stays set,
    // so live packets keep being queued only.
    check(response is ResendRequest) { decode(-851430720 + -61267, 851430720 + 55924, 69388640156832L.toInt()) + response }
    FrameLog.logger().debug { name + decode(-851430720 + -61268, -851430720 + -51783, 69388640156832L.toInt()) + response.confirmedNumber() }
    // Pruning happens before the resend loop so that frames the remote already holds are not sent
    // again.
    confirmFrames(response.confirmedNumber())

    // Pending frames are sent only after the remote has told us what it received.
    sendLock.withLock {
      pendingFrames.forEachIndexed { i, frame ->
        FrameLog.logger().debug {
          name + decode(-851430720 + -61277, 851561790 - 59636, 69388640156832L.toInt()) + (i + 1) +
          decode(-851430720 + -61278, -851561790 - -64807, 69388640156832L.toInt()) + sessionLabel +
          decode(-851430720 + -61279, -851561790 - -52749, 69388640156832L.toInt()) + frame
        }

        // This return leaves flushPending entirely from inside the inline forEachIndexed,
        // releasing the lock without clearing lastTransport. The flush for the newer transport
        // then takes over.
        if (currentTransport.get() != originalTransport) {
          // The transport has changed again.
          return
        }
        // Cancellation also returns without clearing lastTransport, so live sending stays held
        // back.
        if (!currentCoroutineContext().isActive) {
          // The coroutine has been cancelled.
          return
        }

        // A failure on one frame is logged and the loop moves on. transmit already swallows IO
        // errors itself, so this mainly catches the errors it rethrows.
        runCatching {
          transmit(frame)
        }.getOrLogException(FrameLog.logger())
      }
      // lastTransport is cleared only if it still holds this transport. If setCurrentTransport
      // installed a newer one meanwhile, it stays set so that transport's flush keeps control of
      // live sending.
      lastTransport.compareAndExchange(originalTransport, null)
    }
  }

  /**
   * The remote side has confirmed frames up to the given number,
   * so they are dropped from [pendingFrames].
   * */
  private fun confirmFrames(remoteFrameConfirmedNumber: Int) {
    // Drops frames numbered below the confirmed number, plus the one equal to it, and stops at the
    // first higher one. This relies on pendingFrames being in ascending number order. Example:
    // pending 3, 4, 5, 6 with 4 confirmed drops 3, then 4, then stops, leaving 5 and 6. With 2
    // confirmed, 3 is already higher, so nothing is dropped.
    while (pendingFrames.isNotEmpty()) {
      val first = peekPendingFrame()
      val firstFrameNumber = first.number()
      if (firstFrameNumber == remoteFrameConfirmedNumber) {
        pollPendingFrame()
        break
      }
      // Equality was handled just above, so reaching here means the first pending frame is
      // strictly higher: nothing more is confirmed.
      if (firstFrameNumber >= remoteFrameConfirmedNumber) {
        FrameLog.logger().trace {
          name + decode(744084390 + 52137, 744084390 + 52651, 36190138572985L.toInt()) + sessionLabel +
          decode(744084390 + 52182, -744084390 + -48637, 36190138572985L.toInt()) + remoteFrameConfirmedNumber +
          decode(744084390 + 52183, 744215460 - 62934, 36190138572985L.toInt()) + firstFrameNumber +
          decode(744084390 + 52135, -744215460 - -62769, 36190138572985L.toInt()) + remoteFrameConfirmedNumber
        }
        break
      }
      FrameLog.logger().trace {
        name + decode(744084390 + 52137, 744084390 + 52651, 36190138572985L.toInt()) + sessionLabel +
        decode(744084390 + 52184, 744215460 - 61034, 36190138572985L.toInt()) + remoteFrameConfirmedNumber +
        decode(744084390 + 52185, -744215460 - -55134, 36190138572985L.toInt()) + firstFrameNumber +
        decode(744084390 + 52135, -744215460 - -62769, 36190138572985L.toInt()) + remoteFrameConfirmedNumber
      }
      pollPendingFrame()
    }
  }

  /**
   * offer on the unbounded LinkedBlockingQueue always succeeds; the byte counter grows by
   * frame.size().
   */
  private fun enqueueFrame(frame: FramePacket) {
    FrameLog.logger().trace { name + decode(-1964870370 + -34791, -1964870370 - 30372, 517726130924L.toInt()) + frame }
    pendingFrames.offer(frame)
    pendingBytes.addAndGet(frame.size().toLong())
  }

  /**
   * poll returns null on an empty queue; confirmFrames, the only caller, checks isNotEmpty first.
   */
  private fun pollPendingFrame(): FramePacket {
    val frame = pendingFrames.poll()
    pendingBytes.addAndGet(-frame.size().toLong())
    return frame
  }

  /**
   * Same precondition as pollPendingFrame: the queue must not be empty.
   */
  private fun peekPendingFrame(): FramePacket {
    return pendingFrames.peek()
  }

  /**
   * With both references null, the outbox consumer stops transmitting and packets only accumulate
   * in pendingFrames.
   */
  private fun clearTransports() {
    currentTransport.set(null)
    lastTransport.set(null)
  }

  companion object {
    /**
     * encodedStrings holds the masked entries filled by init; decodedStrings caches each entry
     * once decode has turned it back into text.
     */
    private val encodedStrings = arrayOfNulls<String>(51)
    private val decodedStrings = arrayOfNulls<String>(51)

    init {
      var count = 0
      // Each blob holds entries written as a length char followed by that many masked chars.
      for ((blob, firstLength, blobKey) in listOf(Triple("", 8, 2), Triple("", 9, 33))) {
        // position starts at -1 because the loop increments it before reading. The first entry
        // uses firstLength and has no length char in front of it. Each later length is read from
        // the char at position, and the next increment skips that char.
        var position = -1
        var length = firstLength
        while (true) {
          position++
          val chars = blob.substring(position, position + length).toCharArray()
          for (j in chars.indices) {
            val mask = when (j % 7) {
              0 -> 8; 1 -> 99; 2 -> 126; 3 -> 10; 4 -> 46; 5 -> 109
              else -> 41
            }
            // Each char is XORed with blobKey xor a mask cycling through seven values by position
            // within the entry.
            chars[j] = (chars[j].code xor (blobKey xor mask)).toChar()
          }
          // count runs across both blobs, so entries of the second blob continue at the index
          // where the first blob stopped.
          encodedStrings[count++] = String(chars).intern()
          position += length
          if (position >= blob.length) break
          length = blob[position].code
        }
      }
    }

    // Looks up an entry of the string table and decodes it on first use.
    private fun decode(id: Int, key: Int, seed: Int): String {
      // The index is id xor seed xor 0x3feb, cut to 16 bits. It must land in 0..50, or the array
      // access throws.
      val index = (id xor seed xor 0x3feb) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The shift comes from keyShift of the first char's low byte. Two starting keys are taken
        // from the low byte and the second byte of key xor seed, each reduced by the shift and
        // wrapped back into 0..255.
        val shift = keyShift(chars[0].code and 0xff)
        val mixed = key xor seed
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // After each char the key for that parity is rotated right by three within eight bits
            // and XORed with the char just decoded. Each char therefore depends on all earlier
            // chars of the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }

    /**
     * A fixed byte lookup used by decode for its shift; any code outside 0..254 gets the else
     * value.
     */
    private fun keyShift(code: Int): Int = when (code) {
      0 -> 196; 1 -> 133; 2 -> 59; 3 -> 198; 4 -> 200; 5 -> 3; 6 -> 217; 7 -> 244; 8 -> 24; 9 -> 67
      10 -> 136; 11 -> 162; 12 -> 89; 13 -> 106; 14 -> 39; 15 -> 238; 16 -> 160; 17 -> 81; 18 -> 246; 19 -> 109
      20 -> 97; 21 -> 158; 22 -> 142; 23 -> 83; 24 -> 48; 25 -> 87; 26 -> 13; 27 -> 149; 28 -> 72; 29 -> 188
      30 -> 102; 31 -> 86; 32 -> 190; 33 -> 228; 34 -> 227; 35 -> 192; 36 -> 107; 37 -> 110; 38 -> 254; 39 -> 78
      40 -> 122; 41 -> 127; 42 -> 116; 43 -> 20; 44 -> 252; 45 -> 207; 46 -> 128; 47 -> 234; 48 -> 126; 49 -> 146
      50 -> 17; 51 -> 18; 52 -> 7; 53 -> 193; 54 -> 40; 55 -> 23; 56 -> 153; 57 -> 79; 58 -> 239; 59 -> 213
      60 -> 167; 61 -> 184; 62 -> 123; 63 -> 183; 64 -> 16; 65 -> 29; 66 -> 191; 67 -> 129; 68 -> 218; 69 -> 38
      70 -> 119; 71 -> 224; 72 -> 138; 73 -> 134; 74 -> 77; 75 -> 45; 76 -> 0; 77 -> 121; 78 -> 42; 79 -> 232
      80 -> 131; 81 -> 251; 82 -> 11; 83 -> 117; 84 -> 178; 85 -> 199; 86 -> 22; 87 -> 124; 88 -> 144; 89 -> 245
      90 -> 212; 91 -> 231; 92 -> 96; 93 -> 92; 94 -> 101; 95 -> 166; 96 -> 33; 97 -> 235; 98 -> 165; 99 -> 171
      100 -> 73; 101 -> 5; 102 -> 187; 103 -> 26; 104 -> 201; 105 -> 51; 106 -> 63; 107 -> 241; 108 -> 152; 109 -> 31
      110 -> 68; 111 -> 248; 112 -> 4; 113 -> 36; 114 -> 41; 115 -> 58; 116 -> 247; 117 -> 103; 118 -> 118; 119 -> 174
      120 -> 91; 121 -> 56; 122 -> 164; 123 -> 60; 124 -> 242; 125 -> 214; 126 -> 84; 127 -> 163; 128 -> 2; 129 -> 82
      130 -> 37; 131 -> 179; 132 -> 47; 133 -> 150; 134 -> 209; 135 -> 195; 136 -> 255; 137 -> 66; 138 -> 236; 139 -> 100
      140 -> 114; 141 -> 168; 142 -> 170; 143 -> 176; 144 -> 53; 145 -> 32; 146 -> 169; 147 -> 216; 148 -> 108; 149 -> 76
      150 -> 10; 151 -> 223; 152 -> 27; 153 -> 70; 154 -> 140; 155 -> 151; 156 -> 15; 157 -> 113; 158 -> 8; 159 -> 197
      160 -> 112; 161 -> 30; 162 -> 135; 163 -> 189; 164 -> 55; 165 -> 71; 166 -> 21; 167 -> 219; 168 -> 181; 169 -> 208
      170 -> 172; 171 -> 177; 172 -> 46; 173 -> 43; 174 -> 137; 175 -> 148; 176 -> 90; 177 -> 194; 178 -> 120; 179 -> 211
      180 -> 93; 181 -> 54; 182 -> 202; 183 -> 74; 184 -> 52; 185 -> 215; 186 -> 111; 187 -> 94; 188 -> 221; 189 -> 6
      190 -> 85; 191 -> 159; 192 -> 12; 193 -> 249; 194 -> 250; 195 -> 141; 196 -> 104; 197 -> 161; 198 -> 64; 199 -> 220
      200 -> 75; 201 -> 185; 202 -> 99; 203 -> 180; 204 -> 222; 205 -> 175; 206 -> 28; 207 -> 50; 208 -> 156; 209 -> 243
      210 -> 25; 211 -> 14; 212 -> 125; 213 -> 143; 214 -> 80; 215 -> 62; 216 -> 253; 217 -> 173; 218 -> 229; 219 -> 155
      220 -> 204; 221 -> 157; 222 -> 69; 223 -> 34; 224 -> 61; 225 -> 225; 226 -> 206; 227 -> 240; 228 -> 132; 229 -> 95
      230 -> 19; 231 -> 105; 232 -> 147; 233 -> 130; 234 -> 203; 235 -> 226; 236 -> 139; 237 -> 154; 238 -> 182; 239 -> 1
      240 -> 210; 241 -> 98; 242 -> 88; 243 -> 115; 244 -> 9; 245 -> 35; 246 -> 65; 247 -> 145; 248 -> 237; 249 -> 57
      250 -> 205; 251 -> 44; 252 -> 49; 253 -> 233; 254 -> 230
      else -> 186
    }
  }
}
