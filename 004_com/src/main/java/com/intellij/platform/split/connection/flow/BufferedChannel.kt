/*
 * Wraps a byte channel so that write() copies each buffer into a queue and returns at once, while
 * a daemon flusher thread started at construction drains the queue and does the real gathering
 * writes on the wrapped channel. Reads and isOpen pass straight through to the wrapped channel.
 * write() and the flusher share the queue and the failure reference: an unexpected write error
 * recorded by the flusher ends its loop and makes later write() calls rethrow it. When the
 * lifetime terminates, the flusher is joined, interrupted and joined again on the application
 * executor rather than on the terminating thread.
 */
package com.intellij.platform.split.connection.flow

import com.intellij.platform.split.connection.scheduling.NamedChannel
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.platform.util.copyRemaining
import com.jetbrains.rd.util.RdDefaultErrorLoggerHolder
import com.jetbrains.rd.util.error
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.nio.channels.GatheringByteChannel
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.time.Duration
import kotlin.time.DurationUnit
import tlschannel.NeedsWriteException

/**
 * T must be both a ByteChannel and a GatheringByteChannel so the flusher can pass a whole batch as
 * one array to write(buffers); flushTimeout is the pause before each batch is written, so writes
 * arriving in that window join the same batch.
 */
class BufferedChannel<out T>(
  private val lifetime: Lifetime,
  private val channelName: String,
  private val channel: T,
  private val flushTimeout: Duration,
) : NamedChannel, ByteChannel where T : ByteChannel, T : GatheringByteChannel {
  // Buffers accepted by write() and waiting for the flusher thread.
  private val queue: BlockingQueue<ByteBuffer> = LinkedBlockingQueue()

  // Unexpected write failure; once set, further writes rethrow it.
  private val failure = AtomicReference<Throwable?>()

  /**
   * Used as the prefix of every log line from this instance, so channelName tells instances apart
   * in the log.
   */
  override val name: String = decode(1266398340 + 24589, -1266398340 - 31326, 44056508083597L.toInt()) + channelName

  override fun isOpen(): Boolean {
    return channel.isOpen
  }

  /**
   * Closes only the wrapped channel; queued buffers stay in the queue and the flusher keeps
   * polling until it is interrupted or a failure is recorded.
   */
  override fun close() {
    val logger = ConnectionLogHolder.log
    if (logger.isTraceEnabled) {
      logger.trace("$name${decode(-1456843050 - -14207, -1456843050 - -20536, 117352848242508L.toInt())}")
    }
    return channel.close()
  }

  init {
    // queue, failure and name are declared above this block, so they are already initialized when
    // the flusher starts; the daemon flag keeps the thread from holding the JVM open, and priority
    // 10 is Thread.MAX_PRIORITY.
    val flusher = thread(isDaemon = true, name = decode(1266398340 + 24594, 1266398340 + 26593, 44056508083597L.toInt()) + channelName, priority = 10) {
      runFlushLoop(this)
    }

    // Termination does not stop the flusher inline; closeOnTermination hands the join and
    // interrupt to scheduleFlusher.
    lifetime.onTerminationIfAlive {
      closeOnTermination(this, flusher)
    }
  }

  /**
   * Reads bypass the queue entirely and may run while the flusher is writing to the same channel.
   */
  override fun read(dst: ByteBuffer): Int {
    return channel.read(dst)
  }

  /**
   * A successful return means the bytes were queued, not sent; the returned count is
   * src.remaining() at the time of the call, and send errors surface only on a later write().
   */
  override fun write(src: ByteBuffer): Int {
    val logger = ConnectionLogHolder.log

    // Checked before the recorded failure, so once the channel is closed or the lifetime is gone
    // callers get ClosedChannelException even if a failure was recorded earlier.
    if (!isOpen() || lifetime.isNotAlive) {
      if (logger.isTraceEnabled) {
        logger.trace(name + decode(666753090 - (-22727).toChar().code, -666753090 - -(-24182).toChar().code, 76776168654879L.toInt()) +
                     isOpen() + decode(666753090 - (-22728).toChar().code, 666753090 - (-20108).toChar().code, 76776168654879L.toInt()) + lifetime.isAlive)
      }

      throw ClosedChannelException()
    }

    // The same Throwable instance stored by recordFailure is rethrown on every later write, and
    // nothing clears it.
    val result = failure.get()
    if (result != null) {
      if (logger.isTraceEnabled) {
        logger.trace(name + decode(666753090 - (-22729).toChar().code, -666753090 - -32449, 76776168654879L.toInt()))
      }

      throw result
    }

    val count = src.remaining()
    // An empty buffer is neither queued nor logged, so the flusher never receives zero-length
    // elements from here.
    if (count <= 0) return 0

    // Copying lets the caller reuse src right away; the LinkedBlockingQueue has no set capacity,
    // so put() does not wait on the flusher and memory grows if the flusher stalls.
    queue.put(ByteBuffer.wrap(src.copyRemaining()))

    if (logger.isTraceEnabled) {
      logger.trace(name + decode(666753090 - (-22730).toChar().code, 666753090 - 31141, 76776168654879L.toInt()) +
                   count + decode(666753090 - (-22731).toChar().code, -666753090 - -29594, 76776168654879L.toInt()))
    }

    return count
  }

  /**
   * Sends one batch: the element the flusher already polled goes first, then everything drainTo
   * takes, keeping FIFO order. Example: poll returned A while B and C wait in the queue, so the
   * list is [A, B, C] and all three go to the channel in one gathering write.
   */
  private fun writeQueued(firstElement: ByteBuffer? = null) {
    val list = ArrayList<ByteBuffer>()

    if (firstElement != null) {
      list.add(firstElement)
    }

    queue.drainTo(list)
    // A null firstElement from a timed-out poll and an empty queue mean there is nothing to send.
    if (list.isEmpty()) {
      return
    }

    // The array holds the same ByteBuffer objects as list, so the hasRemaining() check on list
    // sees the progress made by channel.write(buffers).
    val buffers: Array<ByteBuffer> = list.toTypedArray()

    val logger = ConnectionLogHolder.log

    try {
      if (logger.isTraceEnabled) {
        logger.trace(name + decode(944752560 + 12706, -944752560 - -3412, 37223536803907L.toInt()) + list.sumOf { it.remaining() } +
                     decode(944752560 + 12707, -944752560 - -14516, 37223536803907L.toInt()))
      }

      // A gathering write may consume only part of the buffers, so writing repeats until none has
      // bytes left.
      while (list.any { it.hasRemaining() }) {
        channel.write(buffers)
      }
    }
    catch (expected: ClosedByInterruptException) {
      handleWriteFailure(expected, list)
    }
    catch (expected: InterruptedException) {
      handleWriteFailure(expected, list)
    }
    catch (expected: ClosedChannelException) {
      handleWriteFailure(expected, list)
    }
    catch (expected: NeedsWriteException) {
      handleWriteFailure(expected, list)
    }
    catch (t: Throwable) {
      // Only unexpected errors reach recordFailure, which may or may not store them;
      // handleWriteFailure then closes the channel in either case if it is still open.
      recordFailure(t)
      handleWriteFailure(t, list)
    }
  }

  companion object {
    /**
     * Gives the flusher 500 ms to end, interrupts it so a blocked poll or sleep throws
     * InterruptedException and ends the loop, waits another 500 ms and warns if it still runs; the
     * caller blocks for about one second at most.
     */
    private fun joinAndReport(thread: Thread, bufferedChannel: BufferedChannel<*>) {
      try {
        thread.join(500)

        thread.interrupt()

        thread.join(500)

        if (thread.isAlive) {
          ConnectionLogHolder.log.warn(bufferedChannel.name + decode(-1656462660 - -(-3413).toChar().code, 1656462660 - (-7691).toChar().code, 39880427760742L.toInt()))
        }
      }
      catch (expected: Throwable) {
        val className = expected.javaClass.name
        val message = expected.message
        RdDefaultErrorLoggerHolder.defaultErrorLogger.error(decode(-1656462660 - -(-3414).toChar().code, -1656462660 - -(-4557).toChar().code, 39880427760742L.toInt()) + "$className $message", expected)
      }

    }

    /**
     * Body of the flusher thread; it exits on interrupt, on a recorded failure, or on any uncaught
     * error from a write or sleep.
     */
    private fun runFlushLoop(bufferedChannel: BufferedChannel<*>) {
      ConnectionLogHolder.log.debug(decode(-1239397920 - -32361, -1239397920 - -(-21312).toChar().code, 61530940862785L.toInt()) +
                               bufferedChannel.channelName +
                               decode(-1239397920 - -32358, 1239397920 - 31427, 61530940862785L.toInt()))

      try {
        // Both exit conditions are checked only between batches, so a batch already taken from the
        // queue is always attempted.
        while (bufferedChannel.failure.get() == null && !Thread.currentThread().isInterrupted) {
          var logger = ConnectionLogHolder.log
          if (logger.isTraceEnabled) {
            logger.trace(bufferedChannel.name + decode(-1239397920 - -32359, -1239397920 - -(-32677).toChar().code, 61530940862785L.toInt()))
          }

          // The one-second timeout makes the loop recheck the failure and interrupt flag even when
          // no data arrives; on timeout element is null and writeQueued sends only what is queued.
          val element = bufferedChannel.queue.poll(1000, TimeUnit.MILLISECONDS)

          logger = ConnectionLogHolder.log
          if (logger.isTraceEnabled) {
            logger.trace(bufferedChannel.name + decode(-1239397920 - -32356, -1239397920 - -22289, 61530940862785L.toInt()) + bufferedChannel.queue.size)
          }

          // Waiting after the first element lets further writes pile up and go out in one
          // gathering write; the duration is truncated to whole milliseconds, and a negative
          // flushTimeout makes Thread.sleep throw IllegalArgumentException, which ends the loop
          // through the generic catch.
          Thread.sleep(bufferedChannel.flushTimeout.toLong(DurationUnit.MILLISECONDS))
          bufferedChannel.writeQueued(element)

          // Keep draining while more data arrives and no failure has been recorded.
          while (bufferedChannel.queue.isNotEmpty() && bufferedChannel.failure.get() == null) {
            bufferedChannel.writeQueued()
          }
        }
      }
      catch (expected: InterruptedException) {
        val logger = ConnectionLogHolder.log
        if (logger.isDebugEnabled) {
          logger.debug(bufferedChannel.name + decode(-1239397920 - -32357, 1239397920 - 21050, 61530940862785L.toInt()), null as Throwable?)
        }
      }
      catch (t: Throwable) {
        ConnectionLogHolder.log.error(bufferedChannel.name + decode(-1239397920 - -32354, -1239397920 - -(-30255).toChar().code, 61530940862785L.toInt()) + t.message, t)
      }

      // Reached on every exit path, including normal loop exit after a recorded failure.
      val logger = ConnectionLogHolder.log
      if (logger.isDebugEnabled) {
        logger.debug(bufferedChannel.name + decode(-1239397920 - -32355, -1239397920 - -(-22353).toChar().code, 61530940862785L.toInt()), null as Throwable?)
      }

    }

    /**
     * Does not close the channel; it only passes the flusher to scheduleFlusher.
     */
    private fun closeOnTermination(bufferedChannel: BufferedChannel<*>, thread: Thread) {
      bufferedChannel.scheduleFlusher(thread)
    }

    /**
     * strings holds the 32 entries built by the companion init; internCache holds, per slot, the
     * result decode() produced for that slot.
     */
    private lateinit var strings: Array<String?>
    private lateinit var internCache: Array<String?>

    // Builds the table of encoded string constants used by decode().
    init {
      val decoded = arrayOfNulls<String>(32)
      var count = 0
      var data = ""
      var dataLength = "".length
      var chunkLength = '\b'
      var pos = -1
      var xorKey: Int = 116
      var chunk = ""
      var phase = -1
      outer@ while (true) {
        xorKey = 116
        pos++
        chunk = data.substring(pos, pos + chunkLength.code)
        phase = -1
        while (true) {
          val currentPhase = phase
          var chars: CharArray = chunk.toCharArray()
          var charCount = chars.size
          var mask = xorKey
          var index = 0
          if (charCount > 1) {
            while (true) {
              if (charCount <= index) break
              chars[index] = (chars[index].code xor (mask xor intArrayOf(13, 115, 6, 69, 26, 86, 11)[index % 7])).toChar()
              index += 1
            }
          } else {
            while (true) {
              chars[index] = (chars[index].code xor (mask xor intArrayOf(13, 115, 6, 69, 26, 86, 11)[index % 7])).toChar()
              index += 1
              if (charCount <= index) break
            }
          }
          val value = String(chars).intern()
          if (currentPhase == 0) {
            decoded[count++] = value
            pos += chunkLength.code
            if (pos >= dataLength) {
              strings = decoded
              internCache = arrayOfNulls<String>(32)
              break@outer
            }
            chunkLength = data[pos]
          } else {
            decoded[count++] = value
            pos += chunkLength.code
            if (pos < dataLength) {
              chunkLength = data[pos]
              continue@outer
            }
            data = ""
            dataLength = "".length
            chunkLength = '7'
            pos = -1
          }
          xorKey = 27
          pos++
          chunk = data.substring(pos, pos + chunkLength.code)
          phase = 0
        }
      }
    }

    // Resolves an encoded string constant and caches the result.
    private fun decode(index: Int, salt: Int, key: Int): String {
      // The slot comes from index xor key xor a constant, kept to its low 16 bits; it must fall in
      // 0..31 or the array access throws.
      val slot = (index xor key xor -18145) and 65535
      // Each slot is computed once and then served from internCache; this is not synchronized, so
      // two threads may compute the same slot at once and the last store wins.
      if (internCache[slot] == null) {
        var chars: CharArray = strings[slot]!!.toCharArray()
        val offset: Int = when (chars[0].code and 255) {
          0 -> 247
          1 -> 19
          2 -> 70
          3 -> 234
          4 -> 158
          5 -> 168
          6 -> 239
          7 -> 208
          8 -> 73
          9 -> 143
          10 -> 181
          11 -> 21
          12 -> 89
          13 -> 75
          14 -> 179
          15 -> 178
          16 -> 1
          17 -> 230
          18 -> 169
          19 -> 83
          20 -> 85
          21 -> 30
          22 -> 76
          23 -> 9
          24 -> 206
          25 -> 72
          26 -> 45
          27 -> 212
          28 -> 184
          29 -> 44
          30 -> 255
          31 -> 211
          32 -> 218
          33 -> 125
          34 -> 216
          35 -> 141
          36 -> 195
          37 -> 35
          38 -> 51
          39 -> 29
          40 -> 56
          41 -> 91
          42 -> 23
          43 -> 240
          44 -> 140
          45 -> 135
          46 -> 183
          47 -> 163
          48 -> 201
          49 -> 66
          50 -> 165
          51 -> 8
          52 -> 146
          53 -> 74
          54 -> 227
          55 -> 106
          56 -> 82
          57 -> 112
          58 -> 251
          59 -> 18
          60 -> 115
          61 -> 147
          62 -> 26
          63 -> 231
          64 -> 150
          65 -> 225
          66 -> 197
          67 -> 67
          68 -> 48
          69 -> 81
          70 -> 127
          71 -> 39
          72 -> 14
          73 -> 144
          74 -> 90
          75 -> 24
          76 -> 37
          77 -> 54
          78 -> 133
          79 -> 213
          80 -> 28
          81 -> 129
          82 -> 60
          83 -> 16
          84 -> 219
          85 -> 123
          86 -> 61
          87 -> 117
          88 -> 174
          89 -> 79
          90 -> 157
          91 -> 253
          92 -> 47
          93 -> 152
          94 -> 32
          95 -> 148
          96 -> 252
          97 -> 203
          98 -> 155
          99 -> 99
          100 -> 254
          101 -> 53
          102 -> 200
          103 -> 192
          104 -> 210
          105 -> 52
          106 -> 222
          107 -> 13
          108 -> 27
          109 -> 193
          110 -> 11
          111 -> 250
          112 -> 138
          113 -> 109
          114 -> 164
          115 -> 215
          116 -> 199
          117 -> 242
          118 -> 180
          119 -> 102
          120 -> 191
          121 -> 189
          122 -> 176
          123 -> 43
          124 -> 232
          125 -> 207
          126 -> 162
          127 -> 233
          128 -> 49
          129 -> 116
          130 -> 243
          131 -> 134
          132 -> 87
          133 -> 41
          134 -> 65
          135 -> 59
          136 -> 107
          137 -> 5
          138 -> 36
          139 -> 235
          140 -> 31
          141 -> 131
          142 -> 110
          143 -> 25
          144 -> 223
          145 -> 137
          146 -> 245
          147 -> 55
          148 -> 186
          149 -> 108
          150 -> 217
          151 -> 149
          152 -> 209
          153 -> 68
          154 -> 78
          155 -> 237
          156 -> 154
          157 -> 57
          158 -> 182
          159 -> 80
          160 -> 142
          161 -> 194
          162 -> 130
          163 -> 105
          164 -> 166
          165 -> 204
          166 -> 10
          167 -> 22
          168 -> 220
          169 -> 96
          170 -> 119
          171 -> 118
          172 -> 236
          173 -> 161
          174 -> 198
          175 -> 244
          176 -> 71
          177 -> 63
          178 -> 126
          179 -> 249
          180 -> 228
          181 -> 136
          182 -> 173
          183 -> 98
          184 -> 177
          185 -> 33
          186 -> 229
          187 -> 92
          188 -> 42
          189 -> 202
          190 -> 120
          191 -> 58
          192 -> 190
          193 -> 40
          194 -> 187
          195 -> 238
          196 -> 175
          197 -> 50
          198 -> 88
          199 -> 38
          200 -> 103
          201 -> 226
          202 -> 171
          203 -> 241
          204 -> 172
          205 -> 114
          206 -> 113
          207 -> 132
          208 -> 15
          209 -> 124
          210 -> 101
          211 -> 167
          212 -> 34
          213 -> 214
          214 -> 221
          215 -> 139
          216 -> 104
          217 -> 93
          218 -> 159
          219 -> 121
          220 -> 248
          221 -> 0
          222 -> 17
          223 -> 86
          224 -> 2
          225 -> 128
          226 -> 153
          227 -> 160
          228 -> 97
          229 -> 3
          230 -> 205
          231 -> 151
          232 -> 77
          233 -> 69
          234 -> 7
          235 -> 111
          236 -> 185
          237 -> 188
          238 -> 12
          239 -> 196
          240 -> 94
          241 -> 224
          242 -> 84
          243 -> 46
          244 -> 20
          245 -> 62
          246 -> 95
          247 -> 156
          248 -> 100
          249 -> 246
          250 -> 6
          251 -> 145
          252 -> 64
          253 -> 122
          254 -> 4
          else -> 170
        }
        // Two 8-bit running keys start from salt xor key minus the offset chosen by the first
        // character, wrapped into 0..255 by adding 256 when negative.
        val mixed = salt xor key
        var evenKey = (mixed and 255) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 65535) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even positions use evenKey and odd positions use oddKey; after each character its key is
        // rotated right by three bits within 8 bits and mixed with the character just produced.
        for (pos in chars.indices) {
          val parity = pos % 2
          val ch = chars[pos]
          if (parity == 0) {
            chars[pos] = (ch.code xor evenKey).toChar()
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[pos].code) and 255
          } else {
            chars[pos] = (ch.code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[pos].code) and 255
          }
        }
        internCache[slot] = String(chars).intern()
      }
      return internCache[slot]!!
    }
  }

  /**
   * Runs joinAndReport on the application executor so the lifetime's termination callback does not
   * wait up to a second for the flusher.
   */
  private fun scheduleFlusher(flushThread: Thread) {
    val logger = ConnectionLogHolder.log
    if (logger.isTraceEnabled) {
      logger.trace(name + decode(-266465310 - -31327, 266465310 - (-27265).toChar().code, 3092642870094L.toInt()))
    }
    AppExecutorUtil.getAppExecutorService().execute { joinAndReport(flushThread, this) }
  }

  /**
   * Logs the cause, warns when the batch still held unsent bytes (they are dropped and not
   * retried), then closes the wrapped channel if it is still open, after which write() throws
   * ClosedChannelException.
   */
  private fun handleWriteFailure(t: Throwable, buffers: List<ByteBuffer>) {
    ConnectionLogHolder.log.warn(name + decode(-1626578700 - -25955, -1626578700 - -29380, 75356827778905L.toInt()), t)

    if (buffers.any { it.hasRemaining() }) {
      ConnectionLogHolder.log.warn(name + decode(-1626578700 - -25952, -1626578700 - -18396, 75356827778905L.toInt()))
    }

    // A channel that is already closed is not closed a second time.
    if (!isOpen()) return

    ConnectionLogHolder.log.info(name + decode(-1626578700 - -25953, 1626578700 - 31412, 75356827778905L.toInt()))
    close()
  }

  /**
   * Errors whose message contains the decoded text are only logged and not stored, so they neither
   * stop the flusher nor make write() rethrow; any other error, including one with a null message,
   * is stored in failure, which ends the flush loop at its next check.
   */
  private fun recordFailure(t: Throwable) {
    val contains = t.message?.contains(decode(546299760 + (-9893).toChar().code, -546299760 + -(-483).toChar().code, 136648133116352L.toInt()), ignoreCase = true) ?: false

    if (contains) {
      ConnectionLogHolder.log.warn(name + decode(546299760 + (-9894).toChar().code, -546299760 + -(-2177).toChar().code, 136648133116352L.toInt()) + isOpen())
    }
    else {
      ConnectionLogHolder.log.warn(name + decode(546299760 + (-9895).toChar().code, -546299760 + -(-21092).toChar().code, 136648133116352L.toInt()), t)
      failure.set(t)
    }
  }
}
