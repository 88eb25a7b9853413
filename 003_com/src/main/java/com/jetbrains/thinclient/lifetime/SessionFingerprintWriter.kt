/*
 * Stores connection details for a thin-client session and keeps a traced connection alive. run
 * passes the server URI on and launches a coroutine that writes a client fingerprint built from
 * that URI and the backend version. setUserNameAndConnect saves the user name, then loops forever,
 * wrapping each attempt to collect the connection-state flow on the EDT in a tracing span.
 * Failures of most kinds are logged and retried, while SplitException and cancellation leave the
 * loop. Every literal text (session id, span names, log messages) comes from decodeString, which
 * fills a per-index cache from a table unpacked once when the companion initializes.
 */
package com.jetbrains.thinclient.lifetime

import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.remoteDev.util.LocalUserSettings
import com.jetbrains.rd.platform.codeWithMe.fingerprint.ClientFingerprint
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.thinclient.connection.BackendInfo
import com.jetbrains.thinclient.connection.ConnectionState
import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.StatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URI
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

internal class SessionFingerprintWriter(
  private val sessionName: String,
  private val serverUri: URI,
) : ConnectionInfoCollector {

  companion object WriterCompanion {
    /**
     * Seven masks applied by char position modulo 7 in unpackStrings, each combined with that
     * call's key.
     */
    private val XOR_MASKS = intArrayOf(31, 37, 106, 5, 4, 67, 99)

    /**
     * Has 256 entries, so the low byte of an encoded string's first char always selects an offset;
     * that offset is subtracted from both decode keys.
     */
    private val CHAR_OFFSETS = intArrayOf(
      105, 235, 202, 25, 7, 160, 69, 24, 192, 51, 122, 16, 50, 38, 209, 125,
      31, 248, 229, 87, 18, 73, 127, 210, 42, 12, 81, 126, 155, 95, 86, 190,
      214, 33, 115, 221, 48, 175, 249, 124, 154, 118, 145, 252, 138, 191, 68, 218,
      184, 110, 207, 93, 204, 133, 23, 39, 165, 3, 123, 183, 14, 88, 168, 70,
      32, 26, 136, 162, 54, 91, 148, 142, 41, 43, 206, 177, 239, 64, 129, 29,
      74, 21, 171, 223, 92, 60, 62, 153, 243, 56, 130, 189, 186, 197, 156, 40,
      28, 84, 195, 90, 149, 199, 13, 85, 242, 222, 157, 106, 164, 238, 234, 247,
      176, 173, 67, 233, 22, 193, 19, 135, 59, 213, 34, 108, 232, 143, 216, 147,
      134, 71, 200, 58, 251, 82, 121, 244, 167, 4, 194, 163, 254, 52, 8, 174,
      15, 169, 96, 53, 100, 181, 35, 208, 55, 79, 230, 101, 212, 205, 241, 215,
      187, 226, 47, 99, 139, 65, 201, 146, 119, 46, 228, 225, 61, 237, 179, 185,
      30, 77, 211, 111, 80, 144, 75, 253, 103, 36, 245, 49, 152, 20, 172, 188,
      141, 250, 219, 109, 220, 255, 231, 113, 151, 182, 45, 9, 246, 128, 117, 6,
      112, 11, 166, 131, 5, 137, 198, 224, 94, 76, 78, 98, 240, 0, 107, 57,
      178, 72, 63, 83, 161, 37, 104, 159, 203, 102, 170, 97, 10, 158, 89, 1,
      217, 132, 27, 150, 116, 140, 2, 120, 180, 114, 196, 44, 236, 17, 227, 66,
    )

    // Strings are kept encoded and decoded on first use
    private val encodedStrings: Array<String?> = arrayOfNulls<String>(17).also { table ->
      val count = unpackStrings("", 8, 61, table, 0)
      // The second batch starts at the count returned by the first, so both batches fill one
      // 17-slot table without overlap.
      unpackStrings("", 9, 19, table, count)
    }

    /**
     * Parallel to encodedStrings; a slot stays null until decodeString first decodes that index.
     */
    private val decodedStrings = arrayOfNulls<String>(17)

    private val logger = Logger.getInstance(WriterCompanion::class.java)

    // Each chunk after the first is preceded by a char holding its length
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
      // Reads chunks left to right, writing each decoded chunk into table from start onward and
      // returning the next free index.
      var count = start
      var length = firstLength
      var position = 0
      while (true) {
        val chars = packed.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          // The mask index restarts at 0 for every chunk, because i counts within the chunk, not
          // within packed.
          chars[i] = (chars[i].code xor (key xor XOR_MASKS[i % 7])).toChar()
        }
        table[count++] = String(chars).intern()
        position += length
        // Stops when the cursor reaches or passes the end, so no length char is read after the
        // last chunk.
        if (position >= packed.length) {
          return count
        }
        // The length is the char's numeric code, so one chunk can hold up to 65535 chars.
        length = packed[position].code
        position++
      }
    }

    private fun decodeString(selector: Int, seed: Int, salt: Int): String {
      // Only the low 16 bits are kept, and the same index addresses both the encoded table and the
      // cache.
      val index = (selector xor salt xor 0xffffe135.toInt()) and 0xffff
      // A cached result returns at once, so each index is decoded at most once.
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      val offset = CHAR_OFFSETS[chars[0].code and 0xff]
      val mixed = seed xor salt
      // Keys are wrapped into 0..255: a low byte of 10 with an offset of 30 gives -20, which
      // becomes 236.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd key comes from bits 8 to 15 of mixed rather than the low byte.
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          // The key rotates right by 3 within 8 bits and is XORed with the char just decoded, so
          // each even-position char depends on every earlier even-position char.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      // Interned and cached, so later calls with the same index return the identical instance.
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }

  /**
   * Decoded once at construction, after the companion's tables are already initialized.
   */
  override val sessionId: String = decodeString(-2016444249, -2016429624, 2016436624)

  override suspend fun run() {
    com.intellij.platform.split.connection.B.q.q.m().m(serverUri)
    // writeFingerprint runs in a launched coroutine, so run returns without waiting for the write.
    com.intellij.platform.split.connection.B.q.q.m().m().launch {
      writeFingerprint(serverUri)
    }
  }

  suspend fun setUserNameAndConnect(connectionInfoFlow: StateFlow<ConnectionState>, userName: String): Nothing {
    // The name is stored before any attempt, so every retry uses it.
    LocalUserSettings.setUserName(userName)
    // connectTraced returns Nothing, so this function can leave only by throwing, and only after
    // its children finish or are cancelled.
    coroutineScope {
      connectTraced(connectionInfoFlow)
    }
  }

  private suspend fun connectTraced(connectionInfoFlow: StateFlow<ConnectionState>): Nothing {
    com.intellij.platform.split.connection.B.q.q.m().B(true)

    // Retries the connection after recoverable failures
    while (true) {
      // Checked before each retry, so a cancelled job stops instead of reconnecting.
      coroutineContext.ensureActive()
      try {
        val tracer = TelemetryManager.getTracer(RDCT)
        val spanName = decodeString(-1453513905, 1453522382, 1453507198)
        // A second span, named with an extra suffix, is started and ended at once, before the
        // long-lived span opens.
        tracer.spanBuilder(spanName + decodeString(-1453513906, 1453519237, 1453507198)).startSpan().end()
        val span: Span = tracer.spanBuilder(spanName).startSpan()
        try {
          // While the scope is open, the span is current, so spans started during the attempt
          // become its children; use closes the scope.
          span.makeCurrent().use { _ ->
            connectOnEdt(connectionInfoFlow)
          }
        }
        catch (ce: CancellationException) {
          // Rethrown before the generic handler, so cancellation never marks the span as an error.
          throw ce
        }
        catch (e: Throwable) {
          span.setStatus(StatusCode.ERROR)
          throw e
        }
        finally {
          // Ends the span on every exit path, whether success, error or cancellation.
          span.end()
        }
      }
      catch (e: com.intellij.platform.split.connection.errors.SplitException) {
        logger.info(decodeString(-1453513917, -1453494563, 1453507198) + e.message +
                    decodeString(-1453513918, 1453495816, 1453507198))
        // SplitException is logged, then ends the loop.
        throw e
      }
      catch (e: com.intellij.platform.split.connection.errors.DetailedException) {
        // DetailedException is only logged, and the loop tries again.
        logger.info(decodeString(-1453513919, -1453510802, 1453507198) + e.message +
                    decodeString(-1453513920, -1453495723, 1453507198))
      }
      catch (ce: CancellationException) {
        logger.info(decodeString(-1453513913, 1453506481, 1453507198))
        throw ce
      }
      catch (e: Throwable) {
        // Any other error is logged at error level, and the loop retries.
        logger.error(decodeString(-1453513914, -1453517157, 1453507198), e)
      }
    }
  }

  private suspend fun connectOnEdt(connectionInfoFlow: StateFlow<ConnectionState>): Nothing {
    withContext(Dispatchers.EDT) {
      // Collecting a StateFlow never completes normally, so this suspends on the EDT until it is
      // cancelled or throws; each state is ignored.
      connectionInfoFlow.collect { }
    }
  }

  private fun writeFingerprint(serverUri: URI) {
    // If reading the backend version throws, a fixed decoded name is used instead, so a
    // fingerprint is still written.
    val fingerprintName = runCatching { BackendInfo.currentBackendVersion() }
      .getOrElse { decodeString(-512202486, -512204656, 512198704) }
    val fingerprint = ClientFingerprint.from(serverUri, fingerprintName)
    FingerprintJsonManager().writeSessionFingerprint(fingerprint)
  }

}
