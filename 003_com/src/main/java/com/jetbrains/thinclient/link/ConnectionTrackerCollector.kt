/*
 * Handles each LoopRequest that the connection loop emits, and keeps the current connection
 * process and last URL in Ref holders shared with the code that built this collector. On
 * NewConnection, a still-active process is pointed at the new URL through its state flow.
 * Otherwise ConnectionHandler.connect runs: failure results are logged and end the outer loop, and
 * a session result starts a tracking coroutine in scope. Disconnect cancels that coroutine, waits
 * for it and clears the reference. Log texts come from an encoded table in the companion that is
 * decoded on first use.
 */
package com.jetbrains.thinclient.link

import com.intellij.platform.split.connection.B.q.q
import com.jetbrains.thinclient.connection.ConnectionHandler
import com.jetbrains.thinclient.connection.ConnectionState
import com.jetbrains.thinclient.lifetime.ConnectionFailed
import com.jetbrains.thinclient.lifetime.IncompatibleVersion
import com.jetbrains.thinclient.lifetime.LinkUnavailable
import com.jetbrains.thinclient.lifetime.SessionFingerprintWriter
import java.net.URI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The Ref.ObjectRef holders are mutable boxes, so each assignment to element here is seen by every
 * other holder of the same Ref, including later emit calls.
 */
internal class ConnectionTrackerCollector(
  private val lastConnection: Ref.ObjectRef<LinkConnectionLoop.ConnectionProcess?>,
  private val lastLink: Ref.ObjectRef<URI?>,
  private val outer: LinkConnectionLoop,
  private val scope: CoroutineScope,
) : FlowCollector<LoopRequest> {

  override suspend fun emit(value: LoopRequest) {
    when (value) {
      is LinkConnectionLoop.NewConnection -> {
        // Runs only when the requested URL differs from the recorded one, so repeated requests for
        // the same link skip the q.m() call.
        if (lastLink.element != value.url) {
          q.m().m(false)
          lastLink.element = value.url
        }
        lastConnection.element.let { connection ->
          if (connection != null && connection.job.isActive) {
            connection.urlFlow.let {
              LinkConnectionLoop.logger.info(decrypt(1125760230 + 19334, -1125760230 - 19518, STRING_KEY.toInt()) +
                                             it.value.url +
                                             decrypt(1125760230 + 19337, -1125760230 + -(-16362 and 0xffff), STRING_KEY.toInt()) +
                                             value.url)
              // Setting value publishes the new state to collectors of this flow, which is the
              // flow handed to trackConnection when the process was launched.
              it.value = ConnectionState(value.url)
            }
          }
          else {
            // Connect suspends until it returns a result. None of the three failure branches
            // assigns lastConnection, so it keeps its previous inactive or null value.
            val response = ConnectionHandler.connect(ConnectionFlowArguments(outer.userName, value.url))
            when (response) {
              is ConnectionFailed -> {
                LinkConnectionLoop.logger.error(decrypt(1125760230 + 19331, -1125760230 - 24568, STRING_KEY.toInt()) + value.url)
                outer.terminate()
              }
              is LinkUnavailable -> {
                LinkConnectionLoop.logger.info(decrypt(1125760230 + 19336, 1125760230 + (-28878 and 0xffff), STRING_KEY.toInt()) +
                                               value.url)
                outer.terminate()
              }
              is IncompatibleVersion -> {
                LinkConnectionLoop.logger.error(decrypt(1125760230 + 19330, -1125760230 - 32583, STRING_KEY.toInt()) +
                                                response.clientBuild() +
                                                decrypt(1125760230 + 19333, 1125760230 + (-26786 and 0xffff), STRING_KEY.toInt()) +
                                                response.serverBuild())
                outer.terminate()
              }
              is SessionFingerprintWriter -> {
                LinkConnectionLoop.logger.info(decrypt(1125760230 + 19332, -1125760230 + -(-23402 and 0xffff), STRING_KEY.toInt()))
                MutableStateFlow(ConnectionState(value.url)).let { urlFlow ->
                  lastConnection.element = LinkConnectionLoop.ConnectionProcess(urlFlow, scope.launch(
                    CoroutineName(decrypt(1125760230 + 19327, 1125760230 + (-28492 and 0xffff), STRING_KEY.toInt()))) {
                    outer.trackConnection(urlFlow, response)
                  })
                }
              }
            }
          }
        }
      }
      is LinkConnectionLoop.Disconnect -> {
        LinkConnectionLoop.logger.info(decrypt(1125760230 + 19335, 1125760230 + 18737, STRING_KEY.toInt()))
        // Waits until the tracking coroutine has finished before the reference is cleared. The
        // safe-call makes this a no-op when no process exists.
        lastConnection.element?.job?.cancelAndJoin()
        lastConnection.element = null
      }
    }
  }

  companion object {
    /**
     * Only the low 32 bits survive the toInt() that each decrypt call applies.
     */
    private const val STRING_KEY = 70331215270308L

    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    // Unpacks the encoded string table: two data blocks of length-prefixed chunks, each XOR-masked.
    init {
      // The table has exactly 10 slots, and both blocks together fill it. One more chunk would
      // overflow the array.
      val strings = arrayOfNulls<String>(10)
      var count = 0
      var data = ""
      var dataLength = "".length
      var chunkLength = '6'.code
      var offset = -1
      var chunkKey = 27
      var secondBlock = false
      while (true) {
        // Moves past the length character that comes before each chunk. Because offset starts at
        // -1, the first chunk begins at index 0.
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        var pos = 0
        do {
          // The mask cycles with the position modulo 7 and is combined with chunkKey, so the same
          // character decodes differently in each block.
          val mask = when (pos % 7) {
            0 -> 107
            1 -> 21
            2 -> 28
            3 -> 110
            4 -> 93
            5 -> 118
            else -> 58
          }
          chars[pos] = (chars[pos].code xor (chunkKey xor mask)).toChar()
          pos++
        }
        while (pos < chars.size)
        strings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < dataLength) {
          // The character after a chunk holds the length of the next chunk.
          chunkLength = data[offset].code
          continue
        }
        // After the first block runs out, the state is reset for the second block with its own key
        // and first length. The flag makes the loop stop after the second block.
        if (secondBlock) {
          break
        }
        data = ""
        dataLength = "".length
        chunkLength = '\u000f'.code
        offset = -1
        chunkKey = 41
        secondBlock = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(10)
    }

    /**
     * Holds 256 entries, matching the 0..255 range of the first encoded character's low byte used
     * as the index.
     */
    private val SEEDS = intArrayOf(
      134, 93, 234, 155, 61, 191, 57, 120, 200, 39,
      247, 149, 45, 29, 246, 243, 185, 69, 198, 250,
      44, 121, 245, 189, 147, 228, 14, 97, 90, 139,
      106, 181, 62, 187, 154, 162, 78, 20, 63, 56,
      235, 87, 157, 207, 98, 222, 144, 217, 11, 158,
      7, 203, 253, 95, 117, 3, 105, 94, 163, 42,
      72, 164, 10, 34, 58, 33, 194, 124, 233, 8,
      22, 71, 161, 216, 255, 133, 5, 59, 209, 125,
      182, 146, 37, 237, 110, 152, 218, 119, 12, 49,
      81, 1, 83, 221, 64, 188, 220, 122, 212, 206,
      180, 130, 196, 177, 186, 202, 254, 85, 135, 40,
      115, 145, 4, 68, 43, 30, 190, 225, 80, 18,
      242, 136, 101, 166, 210, 240, 153, 24, 41, 118,
      23, 104, 205, 31, 231, 175, 21, 178, 170, 251,
      160, 113, 47, 6, 241, 239, 252, 107, 159, 249,
      112, 88, 131, 204, 51, 82, 76, 2, 214, 195,
      123, 132, 224, 103, 92, 17, 137, 16, 199, 248,
      193, 141, 108, 53, 173, 75, 67, 89, 129, 151,
      192, 183, 127, 244, 116, 19, 13, 165, 197, 9,
      52, 73, 36, 38, 229, 172, 66, 184, 26, 60,
      174, 223, 96, 102, 201, 28, 32, 138, 114, 213,
      230, 179, 208, 70, 109, 156, 238, 46, 50, 167,
      171, 219, 128, 86, 227, 126, 169, 226, 79, 54,
      65, 84, 55, 140, 91, 111, 48, 143, 176, 0,
      215, 142, 77, 27, 232, 168, 35, 74, 211, 15,
      25, 148, 100, 99, 236, 150,
    )

    // Decodes one table entry on first use and caches it.
    private fun decrypt(id: Int, salt: Int, key: Int): String {
      // The index is masked to 16 bits and must fall within 0..9, or the array access throws.
      val index = (id xor key xor 0x59c9) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val seed = SEEDS[chars[0].code and 0xff]
        val mixed = salt xor key
        // Both keys are taken from salt xor key, using the low byte and the second byte, minus the
        // seed, and wrapped into 0..255. For example, a byte of 10 with a seed of 20 gives -10,
        // which becomes 246.
        var evenKey = (mixed and 0xff) - seed
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - seed
        if (oddKey < 0) {
          oddKey += 256
        }
        for (pos in chars.indices) {
          if (pos % 2 == 0) {
            chars[pos] = (chars[pos].code xor evenKey).toChar()
            // Rotates the 8-bit key right by 3 and mixes in the decoded character, so 1 becomes 32
            // before the XOR. Each key depends on the earlier characters of the same parity, so
            // decoding must go in order.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[pos].code) and 0xff
          }
          else {
            chars[pos] = (chars[pos].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[pos].code) and 0xff
          }
        }
        // Caching means each entry is decoded once, and later calls return the stored string.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
