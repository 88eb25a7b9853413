/*
 * Runs one traced connection attempt for a client. It emits an immediate marker span, then opens a
 * main span and makes it current. Inside that span it connects under the configured timeout and
 * either logs a warning or hands the session to the bridge. Span names and log text come from a
 * string table that is built once when the file loads, decoded on demand by index and cached. The
 * two top-level tables must be initialised before any call.
 */
package com.jetbrains.rdserver.connection

import com.intellij.platform.diagnostic.telemetry.IJTracer
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.client.session.transport.ConnectionConfig
import com.intellij.platform.split.connection.client.session.transport.ConnectionSession
import com.intellij.platform.split.connection.core.config.settings.ConnectionSettings
import com.intellij.remoteDev.tracing.RDCT
import com.jetbrains.rd.platform.protocol.EdtScheduler
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.SpanBuilder
import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.context.Scope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException
import kotlin.time.Duration

/**
 * Filled once during top-level initialisation, and decryptString reads its slots by index.
 */
private val decryptedTable: Array<String?> = unpackStringTable()
/**
 * Holds decoded strings at the same index as decryptedTable, so each slot is decoded at most once.
 */
private val decryptedCache: Array<String?> = arrayOfNulls(8)

// Splits the two packed literals into length-prefixed segments and removes their XOR mask.
private fun unpackStringTable(): Array<String?> {
  val table: Array<String?> = arrayOfNulls(8)
  val masks: IntArray = intArrayOf(125, 102, 103, 50, 3, 97, 99)
  var count: Int = 0
  var packed: String = ""
  var segmentLength: Int = '!'.code
  var offset: Int = -1
  var key: Int = 58
  var secondPass: Boolean = false
  // Each pass cuts segmentLength chars after offset and unmasks them, then reads the following
  // char as the next segment's length. When the first literal runs out, the loop switches once to
  // the second literal with a new length and key, then stops.
  while (true) {
    offset++
    val chars: CharArray = packed.substring(offset, offset + segmentLength).toCharArray()
    var pos: Int = 0
    do {
      // The mask index is pos modulo 7, so the mask pattern repeats every seven chars of a
      // segment.
      chars[pos] = (chars[pos].code xor (key xor masks[pos % 7])).toChar()
      pos++
    } while (pos < chars.size)
    table[count++] = String(chars).intern()
    offset += segmentLength
    if (offset < packed.length) {
      segmentLength = packed[offset].code
      continue
    }
    if (secondPass) {
      break
    }
    secondPass = true
    packed = ""
    segmentLength = '\u0014'.code
    offset = -1
    key = 99
  }
  return table
}

/**
 * A timeout produces a warning rather than an exception. Cancellation is rethrown without marking
 * the span. Any other throwable sets the span status to ERROR and is rethrown. The span is ended
 * on every path.
 */
internal suspend fun CoroutineScope.telemetrySpanCoroutine(lifetime: Lifetime, transportType: TransportType, clientId: String, connectionBridge: ConnectionBridge, reconnect: Boolean, config: ConnectionConfig) {
  val encodeId: Int = 916506464403L.toInt()
  val tracer: IJTracer = TelemetryManager.getTracer(RDCT)
  val spanName: String = decryptString(1678482420 - (-9414).toChar().code, 1678351350 + (-4807).toChar().code, encodeId)
  // This span is started and ended at once, so it records only a point-in-time marker ahead of the
  // main span.
  tracer.spanBuilder(spanName + decryptString(1678482420 - (-9415).toChar().code, -1678482420 - -(-692).toChar().code, encodeId)).startSpan().end()
  val spanBuilder: SpanBuilder = tracer.spanBuilder(spanName)
  val currentSpan: Span = spanBuilder.startSpan()
  try {
    // use closes the scope when the block exits, so the span stops being the current context
    // before finally ends it.
    currentSpan.makeCurrent().use { _: Scope ->
      val connectionLifetimeDef: LifetimeDefinition = lifetime.createNested()
      val timeout: Duration = ConnectionSettings.connectTimeout().get()
      // withTimeoutOrNull cancels connect and returns null once the timeout elapses.
      val result: ConnectionSession? = withTimeoutOrNull(timeout) { config.connect(connectionLifetimeDef) }
      if (result == null) {
        Loggers.logger.warn(decryptString(1678482420 - (-9418).toChar().code, -1678482420 - -(-1902).toChar().code, encodeId) + transportType + decryptString(1678482420 - (-9419).toChar().code, -1678351350 + -(-7026).toChar().code, encodeId) + clientId + decryptString(1678482420 - (-9416).toChar().code, 1678482420 - (-25367).toChar().code, encodeId))
      }
      else {
        // The session runs under the outer lifetime, not the nested one created for the connection
        // attempt.
        connectionBridge.runSession(lifetime, result, EdtScheduler, reconnect)
      }
    }
  }
  catch (e: CancellationException) {
    // Kotlin coroutine cancellation uses this exception type, so normal cancellation passes
    // through without an ERROR status.
    throw e
  }
  catch (throwable: Throwable) {
    currentSpan.setStatus(StatusCode.ERROR)
    throw throwable
  }
  finally {
    currentSpan.end()
  }
}

private fun decryptString(startPos: Int, length: Int, encodeId: Int): String {
  // Only the low 16 bits are kept, and the result has to fall inside the eight cache slots.
  val randomId: Int = (startPos xor encodeId xor 0x1029) and 0xffff
  if (decryptedCache[randomId] == null) {
    val encryptedArray: CharArray = decryptedTable[randomId]!!.toCharArray()
    val deltas: IntArray = intArrayOf(243, 119, 137, 33, 107, 164, 113, 188, 174, 218, 44, 198, 74, 78, 179, 82, 172, 80, 163, 123, 48, 252, 30, 202, 176, 186, 18, 12, 77, 248, 98, 182, 27, 2, 158, 53, 73, 236, 233, 50, 246, 96, 22, 184, 21, 234, 58, 239, 38, 37, 156, 92, 195, 213, 196, 62, 255, 136, 25, 11, 147, 159, 148, 55, 181, 207, 99, 110, 88, 208, 151, 84, 185, 228, 39, 180, 23, 135, 101, 31, 16, 56, 29, 43, 85, 131, 143, 230, 35, 170, 250, 187, 190, 183, 97, 4, 63, 222, 87, 161, 155, 59, 229, 103, 70, 203, 34, 91, 57, 122, 71, 138, 26, 81, 40, 178, 225, 9, 109, 166, 168, 13, 194, 251, 142, 231, 160, 235, 232, 45, 169, 154, 173, 47, 120, 247, 90, 140, 175, 17, 6, 68, 127, 32, 104, 128, 132, 167, 49, 66, 238, 217, 1, 41, 83, 144, 165, 20, 204, 94, 157, 112, 200, 105, 141, 93, 134, 36, 67, 124, 79, 226, 139, 125, 177, 150, 227, 201, 237, 24, 191, 199, 130, 219, 60, 211, 118, 89, 149, 116, 52, 249, 0, 19, 86, 145, 15, 65, 100, 215, 205, 114, 3, 51, 64, 14, 115, 10, 220, 244, 28, 216, 129, 152, 8, 221, 111, 171, 245, 42, 108, 254, 253, 121, 106, 54, 214, 75, 241, 146, 133, 5, 193, 153, 192, 223, 95, 76, 210, 72, 224, 240, 61, 126, 197, 7, 242, 46, 162, 209, 102, 117, 69, 212, 189, 206)
    // The first encoded char, reduced to a byte, selects delta from the 256-entry table.
    val delta: Int = deltas[encryptedArray[0].code and 0xff]
    val mixedKey: Int = length xor encodeId
    // Two byte keys come from the low and high bytes of length xor encodeId, each minus delta and
    // wrapped into 0..255; for example, 10 - 200 = -190 becomes 66.
    var keyIndex1: Int = (mixedKey and 0xff) - delta
    if (keyIndex1 < 0) {
      keyIndex1 += 256
    }
    var keyIndex2: Int = ((mixedKey and 0xffff) ushr 8) - delta
    if (keyIndex2 < 0) {
      keyIndex2 += 256
    }

    // Even positions use the first key and odd positions use the second. After each char, its key
    // is rotated right by 3 within eight bits and XORed with the decoded char, so every output
    // char depends on the earlier chars of the same parity.
    for (i in encryptedArray.indices) {
      if (i % 2 == 0) {
        encryptedArray[i] = (encryptedArray[i].code xor keyIndex1).toChar()
        keyIndex1 = (((keyIndex1 ushr 3) or (keyIndex1 shl 5)) xor encryptedArray[i].code) and 0xff
      } else {
        encryptedArray[i] = (encryptedArray[i].code xor keyIndex2).toChar()
        keyIndex2 = (((keyIndex2 ushr 3) or (keyIndex2 shl 5)) xor encryptedArray[i].code) and 0xff
      }
    }

    decryptedCache[randomId] = String(encryptedArray).intern()
  }

  return decryptedCache[randomId]!!
}
