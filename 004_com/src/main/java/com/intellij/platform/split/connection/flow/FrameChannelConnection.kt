/*
 * Sends and receives length-prefixed frames over a byte channel: each frame on the wire is a
 * 4-byte length followed by its encoded payload. startReceiving launches a reader coroutine that
 * decodes frames and queues them, along with any read failure, in two unbounded channels. Before
 * start, receive() takes results directly from the frame queue. After start, two forwarders move
 * queued entries into shared flows, and handlers registered through onFrameReceived and onError
 * collect from those flows. Handlers should be registered before start, because the shared flows
 * do not replay entries that were emitted earlier.
 */
package com.intellij.platform.split.connection.flow

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.transport.api.FrameChannel
import com.intellij.platform.split.connection.frames.protocol.messages.ConnectionResult
import com.intellij.platform.split.connection.frames.protocol.messages.DataFrame
import com.intellij.platform.split.connection.frames.protocol.messages.EmptyFrame
import com.intellij.platform.split.connection.frames.protocol.messages.FrameCodec
import com.intellij.platform.split.connection.frames.protocol.messages.FrameException
import com.jetbrains.rd.platform.util.readAll
import com.jetbrains.rd.platform.util.writeAll
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.coroutines.launch
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

class FrameChannelConnection(
  private val lifetime: Lifetime,
  connectionSuffix: String,
  private val channel: ByteChannel,
) : Connection, FrameChannel {
  /**
   * The name is built from a string-table entry plus the suffix, and it prefixes every log line.
   */
  override val name: String = decrypt(276033420 + 57757, -276164490 + 62680, 84610579643049L.toInt()) + connectionSuffix

  /**
   * Uses a default MutableSharedFlow with no replay, so a frame forwarded while no collector is
   * subscribed is lost.
   */
  private val frameFlow = ConnectionEvents<DataFrame>(
    name = decrypt(276033420 + 57762, 276033420 + 60375, 84610579643049L.toInt()),
    flow = MutableSharedFlow(),
  )
  /**
   * Int.MAX_VALUE is the unlimited capacity, so a send only fails once the channel is closed; it
   * never waits for a consumer.
   */
  private val frameChannel = ChannelWrapper<DataFrame>(
    name = decrypt(276033420 + 57763, 276164490 - 61568, 84610579643049L.toInt()),
    channel = Channel(Int.MAX_VALUE),
  )

  private val errorFlow = ConnectionEvents<Throwable>(
    name = decrypt(276033420 + 57760, 276033420 + 46587, 84610579643049L.toInt()),
    flow = MutableSharedFlow(),
  )
  private val errorChannel = ChannelWrapper<Throwable>(
    name = decrypt(276033420 + 57761, -276033420 - 56829, 84610579643049L.toInt()),
    channel = Channel(Int.MAX_VALUE),
  )

  /**
   * Each flag is set once by compareAndSet: opened by start and receiving by startReceiving.
   */
  private val opened = AtomicBoolean(false)
  private val receiving = AtomicBoolean(false)

  init {
    // On a normal close the cause passed in is null, so the log line shows null.
    frameChannel.channel.invokeOnClose { e ->
      if (log.isDebugEnabled) {
        log.debug(name + decrypt(-923257080 + 24070, -923257080 + 24014, 1907888717480L.toInt()) + e)
      }
    }
    errorChannel.channel.invokeOnClose { e ->
      if (log.isDebugEnabled) {
        log.debug(name + decrypt(283504410 + 23916, 283504410 + 7796, 83407981356835L.toInt()) + e)
      }
    }
  }

  private val isOpened: Boolean
    get() = opened.get()

  private val isReceiving: Boolean
    get() = receiving.get()

  /**
   * The frame's buffer is rewound first, so its whole content is sent no matter how it was read
   * before; this also moves the caller's buffer position. A 100-byte payload goes out as 104
   * bytes: the int 100 in big-endian order, then the payload.
   */
  override fun sendFrame(frame: DataFrame) {
    val salt = 9366852644079L.toInt()
    val data = frame.buffer
    data.rewind()
    val length = data.remaining()
    val fullLength = HEADER_SIZE + length
    if (log.isTraceEnabled) {
      log.trace(name + decrypt(471065580 - 40071, -471065580 + 49141, salt) + length +
                decrypt(471065580 - 40070, 471065580 - 53601, salt))
    }
    // A 65,532-byte payload fills exactly BUFFER_SIZE and reuses the thread-local buffer. A
    // 65,533-byte payload gets a fresh allocation. The slice always starts at 0, because the
    // parent buffer's position is never moved.
    val buffer = if (fullLength > BUFFER_SIZE) ByteBuffer.allocate(fullLength) else largeBuffer.get().slice().apply {
      limit(fullLength)
    }
    buffer.putInt(length)
    buffer.put(data)
    buffer.rewind()
    // If the channel is closed, the frame is dropped with only a trace log and no exception.
    if (!channel.isOpen) {
      if (log.isTraceEnabled) {
        log.trace(name + decrypt(471065580 - 40069, 471065580 - 40810, salt))
      }
      return
    }
    val result = channel.writeAll(buffer)
    // A false result from writeAll is turned into an IllegalStateException thrown to the caller.
    if (!result) {
      throw IllegalStateException(name + decrypt(471065580 - 40076, 471065580 - 41066, salt))
    }
  }

  override fun onFrameReceived(lifetime: Lifetime, filter: (DataFrame) -> Boolean, handler: (DataFrame) -> Unit) {
    onFrame(lifetime, frameFlow, filter, handler)
  }

  override fun onError(lifetime: Lifetime, handler: (Throwable) -> Unit) {
    onFrame(lifetime, errorFlow, handler = handler)
  }

  /**
   * After start, the forwarder drains frameChannel, so receive() would compete with it; receive
   * therefore requires that start has not run. A second call only logs a warning.
   */
  override fun start() {
    if (!opened.compareAndSet(false, true)) {
      log.warn(name + decrypt(-126482550 - 44493, -126482550 - 39247, 71369598087727L.toInt()))
      return
    }
    forward(frameChannel, frameFlow)
    forward(errorChannel, errorFlow)
  }

  @Throws(FrameException::class)
  override suspend fun receive(): ConnectionResult {
    val salt = 68228525677301L.toInt()
    // Allowed only between startReceiving and start; any other order throws IllegalStateException.
    check(isReceiving) { decrypt(1324855560 - 65444, 1324855560 - 61827, salt) }
    check(!isOpened) { decrypt(1324855560 - 65443, 1324724490 + 55133, salt) }

    // Recursion skips any number of empty frames. Any other frame type is consumed and raises a
    // FrameException.
    return when (val result = frameChannel.channel.receive()) {
      is ConnectionResult -> result.also {
        if (log.isTraceEnabled) {
          log.trace(name + decrypt(1324855560 - 65446, -1324724490 - 57780, salt) + result)
        }
      }
      // such frames carry no result, wait for the next one
      is EmptyFrame -> receive()
      else -> throw FrameException(ConnectionResult::class.java, result)
    }
  }

  /**
   * Throws if the channel is already closed. A repeated call logs and returns without starting a
   * second reader.
   */
  override fun startReceiving() {
    val salt = 6955780800536L.toInt()
    if (log.isDebugEnabled) {
      log.debug(name + decrypt(2066187480 + 26293, -2066187480 - 16809, salt))
    }
    if (!channel.isOpen) {
      error(name + decrypt(2066187480 + 26292, 2066187480 + 27043, salt) + channel)
    }
    if (!receiving.compareAndSet(false, true)) {
      log.info(name + decrypt(2066187480 + 26283, -2066187480 - 27663, salt))
      return
    }
    lifetime.launch(Dispatchers.IO) {
      try {
        // The loop ends when the channel closes or readFrame returns null. Any exception,
        // including a bad length from readFrame, is queued to errorChannel and reaches onError
        // handlers only after start.
        while (channel.isOpen) {
          val frame = readFrame() ?: break
          sendFrameSuspend(frame)
        }
      }
      catch (e: Exception) {
        reportError(e)
      }
    }
  }

  /**
   * Not a suspend function, so it uses the thread-local buffer within a single thread for the
   * whole call.
   */
  private fun readFrame(): DataFrame? {
    val salt = 1282829088128L.toInt()
    val buffer = smallBuffer.get()
    buffer.rewind()
    val slice = buffer.slice()
    slice.limit(HEADER_SIZE)

    if (!channel.isOpen) {
      log.warn(name + decrypt(1366142610 - 4216, 1366142610 - 6259, salt))
      return null
    }
    val result = channel.readAll(slice)
    if (!result) {
      log.warn(name + decrypt(1366142610 - 4217, 1366142610 - 7586, salt))
      return null
    }

    // Length is read from position 0 of the parent buffer, because the header slice shares its
    // memory.
    buffer.rewind()
    val length = buffer.int
    // A header of -1 or of 300,000,001 fails here. A header of 70,000 passes and, being above
    // 65,536, gets its own buffer.
    if (length < 0) {
      error(name + decrypt(1366142610 - 4218, 1366142610 + 20785, salt) + length)
    }
    if (length > MAX_FRAME_SIZE) {
      error(name + decrypt(1366142610 - 4211, -1366142610 + 10931, salt) + length +
            decrypt(1366142610 - 4212, 1366142610 + 4975, salt))
    }

    // Payloads that fit overwrite the header bytes in the same buffer, since length has already
    // been read.
    val frameBuffer = if (length <= BUFFER_SIZE) {
      buffer.apply {
        rewind()
      }
    } else {
      ByteBuffer.allocate(length)
    }
    val sliceFrame = frameBuffer.slice()
    sliceFrame.limit(length)
    // A short payload read raises an error instead of returning null, so it is reported through
    // errorChannel.
    val frameRead = channel.readAll(sliceFrame)
    if (!frameRead) {
      error(name + decrypt(1366142610 - 4214, 1366142610 + 18425, salt) + length)
    }

    frameBuffer.rewind()
    // The frame data is limited to exactly length bytes, even when the backing buffer is larger.
    val frameData = frameBuffer.slice()
    frameData.limit(length)
    return FrameCodec.decode(frameData).also {
      if (log.isTraceEnabled) {
        log.trace(name + decrypt(1366142610 - 4207, 1366142610 + 3084, salt) + it)
      }
    }
  }

  private suspend fun sendFrameSuspend(frame: DataFrame) {
    emit(frameChannel, frame)
  }

  private suspend fun reportError(t: Throwable) {
    emit(errorChannel, t)
  }

  /**
   * The for loop suspends while the channel is empty and ends when it closes. emit on a default
   * shared flow suspends until every current subscriber has taken the entry.
   */
  private fun <T> forward(channel: ChannelWrapper<T>, flow: ConnectionEvents<T>) {
    lifetime.launch(Dispatchers.IO) {
      for (entry in channel.channel) {
        flow.flow.emit(entry)
      }
    }
  }

  /**
   * The collector runs on the caller's lifetime rather than the connection's, so each subscription
   * ends independently. The warning flags a subscription made after start, which misses earlier
   * entries.
   */
  private fun <T> onFrame(
    lifetime: Lifetime,
    flow: ConnectionEvents<T>,
    filter: (T) -> Boolean = { true },
    handler: (T) -> Unit,
  ) {
    val salt = 29152612856006L.toInt()
    if (log.isDebugEnabled) {
      log.debug(decrypt(1625136930 + 15428, -1625136930 + 3592, salt) + flow.name)
    }

    if (isOpened) {
      log.warn(name + decrypt(1625136930 + 15423, 1625136930 + 1019, salt))
    }

    lifetime.launch(Dispatchers.IO) {
      flow.flow.collect {
        if (filter(it)) {
          handler(it)
        }
      }
    }
  }

  private suspend fun <T> emit(channel: ChannelWrapper<T>, entry: T) {
    val salt = 55096430578397L.toInt()
    if (log.isTraceEnabled) {
      log.trace(name + decrypt(-590077140 - 33197, 590077140 + 34534, salt) + channel.name +
                decrypt(-590077140 - 33200, -590077140 - 20130, salt) + entry)
    }
    // Does not suspend on these unlimited channels. It throws if the channel has been closed.
    channel.channel.send(entry)
  }

  companion object {
    /**
     * Cycled by character index modulo 7, and combined with each blob's own key.
     */
    private val CHUNK_MASK = intArrayOf(112, 93, 22, 85, 90, 19, 120)

    /**
     * 256 entries, indexed by the low 8 bits of an entry's first character.
     */
    private val STRING_KEYS = intArrayOf(
      232, 2, 108, 179, 124, 10, 94, 247, 79, 235,
      67, 227, 156, 20, 119, 30, 195, 208, 35, 26,
      224, 153, 176, 8, 50, 95, 53, 91, 99, 97,
      166, 64, 187, 202, 118, 58, 54, 231, 161, 18,
      65, 168, 62, 228, 155, 29, 106, 212, 134, 203,
      164, 37, 60, 92, 45, 46, 149, 5, 39, 110,
      133, 59, 98, 172, 194, 252, 148, 90, 115, 233,
      74, 165, 132, 78, 49, 52, 221, 140, 199, 193,
      188, 154, 159, 25, 145, 248, 117, 13, 7, 104,
      128, 1, 77, 236, 207, 28, 241, 34, 57, 234,
      219, 56, 23, 222, 237, 43, 105, 220, 71, 130,
      17, 210, 14, 27, 15, 243, 122, 226, 75, 171,
      218, 113, 200, 44, 143, 33, 55, 246, 136, 127,
      111, 12, 249, 178, 186, 19, 87, 63, 121, 32,
      150, 3, 70, 72, 180, 82, 47, 144, 40, 211,
      116, 139, 0, 185, 163, 80, 181, 24, 85, 198,
      214, 21, 229, 125, 190, 109, 9, 142, 51, 112,
      16, 11, 158, 244, 107, 141, 68, 253, 73, 147,
      84, 250, 209, 217, 239, 174, 245, 129, 120, 170,
      205, 196, 251, 167, 254, 201, 123, 6, 192, 101,
      182, 102, 177, 137, 169, 238, 103, 38, 69, 93,
      41, 197, 61, 215, 31, 96, 206, 223, 81, 225,
      157, 138, 183, 242, 4, 160, 151, 204, 89, 216,
      66, 76, 191, 175, 213, 48, 152, 86, 162, 189,
      184, 131, 88, 173, 83, 42, 230, 255, 36, 100,
      22, 240, 114, 146, 135, 126,
    )

    private val encodedStrings = arrayOfNulls<String>(40)
    private val decodedStrings = arrayOfNulls<String>(40)

    /**
     * cursor starts at -1 so that the first increment lands on 0. After each chunk, the character
     * at cursor gives the next chunk's length, and the next increment steps past that length
     * character. count runs on across both blobs, so entries are numbered in order.
     */
    init {
      // each blob is a sequence of chunks, every chunk after the first is prefixed by its length
      var count = 0
      for ((data, firstChunkLength, key) in listOf(Triple("", 8, 55), Triple("", 42, 33))) {
        var chunkLength = firstChunkLength
        var cursor = -1
        while (true) {
          cursor++
          val chars = data.substring(cursor, cursor + chunkLength).toCharArray()
          var j = 0
          do {
            // Each character is XORed with the blob key combined with the mask value for its
            // position.
            chars[j] = (chars[j].code xor (key xor CHUNK_MASK[j % 7])).toChar()
            j++
          } while (j < chars.size)
          encodedStrings[count++] = String(chars).intern()
          cursor += chunkLength
          if (cursor >= data.length) break
          chunkLength = data[cursor].code
        }
      }
    }

    private val log = Logger.getInstance(FrameChannelConnection::class.java)
    private const val BUFFER_SIZE = 64 * 1024
    private const val HEADER_SIZE = Int.SIZE_BYTES

    private const val MAX_FRAME_SIZE = 300_000_000

    /**
     * Separate send and read buffers mean a thread that both reads and writes never overwrites its
     * own data. Each thread gets its own pair.
     */
    private val smallBuffer = ThreadLocal.withInitial { ByteBuffer.allocate(BUFFER_SIZE) }
    private val largeBuffer = ThreadLocal.withInitial { ByteBuffer.allocate(BUFFER_SIZE) }

    // decodes an entry of the string table once and caches it
    private fun decrypt(id: Int, seed: Int, mask: Int): String {
      // Keeps only the low 16 bits, so the result must fall within the 40 table slots.
      val index = ((id xor mask) xor 0xffffeb83.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val key = STRING_KEYS[chars[0].code and 0xff]
        // Both starting keys come from seed xor mask minus the table key, wrapped into 0..255. For
        // example, a low byte of 10 and a key of 20 give -10, which becomes 246.
        val mixed = seed xor mask
        var evenKey = (mixed and 0xff) - key
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - key
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys. After each character, its key is
        // rotated right by 3 within 8 bits and XORed with the decoded character, so each output
        // depends on all earlier ones of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Caching means each entry is decoded only on the first call. Later calls with the same
        // index return the stored string, whatever seed and mask they pass.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
