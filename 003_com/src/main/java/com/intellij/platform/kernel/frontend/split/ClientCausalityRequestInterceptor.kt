/*
 * Adds causality metadata to outgoing RPC call requests and waits on the causality clock returned
 * with call results. interceptCallRequest passes the request through withClock and then
 * withPatchEngine. Each step returns the request unchanged when its precondition fails, and
 * otherwise returns a copy with one extra meta entry. interceptCallResult reads a clock from the
 * result's meta and awaits it, turning a clock timeout into RpcCausalityTimeout. Meta keys and log
 * texts come from decodeString, which decodes entries of a string table built once when the object
 * initializes and caches each result in its slot.
 */
package com.intellij.platform.kernel.frontend.split

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.patchEngine.PatchEngineSynchronizationData
import com.jetbrains.rdclient.client.getFrontendSessionOrNull
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.rhizomedb.DbContext
import fleet.kernel.TimedOutWaitingForClockException
import fleet.kernel.Transactor
import fleet.kernel.await
import fleet.kernel.db
import fleet.kernel.rebase.getClientClock
import fleet.rpc.client.RpcCausalityTimeout
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.core.RpcMessage
import fleet.util.CompressedVectorClock
import fleet.util.WithoutCausalityContextElement
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlin.coroutines.coroutineContext

object ClientCausalityRequestInterceptor : RpcInterceptor {
  // per-position masks applied to the packed string chunks
  private val CHUNK_MASKS = intArrayOf(27, 118, 1, 103, 118, 7, 110)

  // key shift chosen by the first character of an encoded string
  private val KEY_SHIFTS = intArrayOf(
    76, 216, 146, 97, 69, 205, 59, 125, 107, 215,
    134, 171, 245, 200, 140, 240, 135, 20, 213, 152,
    241, 149, 74, 81, 30, 233, 133, 3, 235, 114,
    130, 23, 212, 214, 80, 143, 46, 36, 93, 95,
    227, 86, 18, 1, 254, 41, 190, 63, 16, 17,
    9, 89, 54, 55, 66, 210, 92, 85, 172, 219,
    204, 220, 103, 199, 150, 104, 128, 12, 209, 68,
    252, 14, 77, 109, 221, 126, 208, 167, 52, 217,
    181, 244, 115, 62, 141, 33, 155, 182, 105, 99,
    83, 170, 28, 43, 8, 178, 4, 201, 147, 26,
    165, 29, 96, 193, 238, 202, 255, 13, 166, 32,
    87, 232, 247, 15, 10, 131, 173, 0, 174, 7,
    34, 156, 188, 5, 248, 45, 31, 35, 142, 90,
    160, 100, 187, 67, 56, 84, 44, 138, 136, 249,
    42, 102, 121, 242, 195, 82, 94, 120, 157, 145,
    117, 191, 51, 223, 161, 113, 49, 218, 57, 2,
    71, 251, 73, 237, 162, 40, 148, 189, 39, 183,
    168, 206, 203, 239, 122, 123, 229, 124, 246, 224,
    70, 129, 253, 127, 119, 158, 185, 106, 207, 211,
    75, 24, 112, 27, 154, 180, 21, 111, 25, 72,
    164, 61, 198, 47, 225, 186, 163, 226, 110, 137,
    132, 108, 250, 144, 153, 64, 169, 101, 175, 192,
    78, 48, 58, 22, 91, 19, 38, 79, 196, 236,
    184, 116, 177, 139, 65, 98, 88, 222, 50, 231,
    179, 228, 243, 60, 176, 159, 234, 6, 194, 230,
    53, 11, 37, 151, 197, 118
  )

  private val encodedStrings: Array<String?> = unpackStrings()
  /**
   * Has the same 10 slots as encodedStrings and starts empty; decodeString fills each slot the
   * first time it is asked for it.
   */
  private val decodedStrings: Array<String?> = arrayOfNulls(10)

  private val log: KLogger = KLoggers.logger(ClientCausalityRequestInterceptor::class)
  /**
   * The serializers are nullable, so decoding a meta element may yield null, which
   * interceptCallResult treats as having no clock.
   */
  private val clockSerializer = CompressedVectorClock.serializer().nullable
  private val patchEngineSerializer = PatchEngineSynchronizationData.serializer().nullable

  /**
   * The clock entry is added before the patch engine entry. Adding to meta with plus replaces any
   * existing entry under the same key.
   */
  override suspend fun interceptCallRequest(request: RpcMessage.CallRequest): RpcMessage.CallRequest {
    val rhizomeRequest = withClock(request)
    val patchEngineRequest = withPatchEngine(rhizomeRequest)
    return patchEngineRequest
  }

  private suspend fun withClock(request: RpcMessage.CallRequest): RpcMessage.CallRequest {
    val key = 63932926244795L
    // skip calls from explicit contexts
    if (coroutineContext[WithoutCausalityContextElement] != null) {
      return request
    }

    // getClientClock(db()) needs a bound DbContext, so without one the request is passed through
    // rather than reading the clock.
    if (!DbContext.isBound()) {
      return request
    }

    // skip calls where we don't know clock
    val clock = getClientClock(db()) ?: return request

    // Only the compressed form of the clock is serialized into the meta entry.
    return request.copy(
      meta = request.meta + (decodeString(1956924533, 1956906399, key.toInt()) to Json.encodeToJsonElement(clockSerializer, clock.compressed()))
    )
  }

  private fun withPatchEngine(request: RpcMessage.CallRequest): RpcMessage.CallRequest {
    val key = 49611698516453L
    // With no frontend session, or with a disposed one, nothing is attached.
    val client = ApplicationManager.getApplication().getFrontendSessionOrNull() ?: return request
    if (client.isDisposed) {
      return request
    }
    val lastQueuedRequest: Long = FrontendAsyncRequestExecutor.getInstance(client).lastQueuedRequest
    // A value of -1 is treated as no queued request, so no synchronization entry is added.
    if (lastQueuedRequest == -1L) {
      return request
    }
    val patchEngineSynchronizationData: PatchEngineSynchronizationData = PatchEngineSynchronizationData(lastQueuedRequest)
    val meta: JsonElement = Json.encodeToJsonElement(patchEngineSerializer, patchEngineSynchronizationData)
    return request.copy(meta = request.meta + (decodeString(-531281367, -531287134, key.toInt()) to meta))
  }

  override suspend fun interceptCallResult(
    displayName: String,
    result: RpcMessage.CallResult
  ) {
    val key = 118583602942663L
    // The method returns without waiting when the key is absent or its value decodes to null.
    val meta = result.meta[decodeString(444098828, 444098962, key.toInt())] ?: return
    val kernelClock = Json.decodeFromJsonElement(clockSerializer, meta) ?: return
    // The lambda builds the message, including the Transactor taken from the current coroutine
    // context, only when trace logging runs it.
    log.trace {
      val provider = coroutineContext[Transactor]
      decodeString(444098829, -444098979, key.toInt()) + provider + decodeString(444098830, -444083664, key.toInt()) + kernelClock
    }

    // Suspends until the clock is awaited. Only a clock timeout is logged and rethrown as
    // RpcCausalityTimeout with its cause; any other exception propagates unchanged.
    try {
      kernelClock.await()
    }
    catch (e: TimedOutWaitingForClockException) {
      log.warn(e) { displayName + decodeString(444098831, -444096047, key.toInt()) }
      throw RpcCausalityTimeout(decodeString(444098816, 444091376, key.toInt()), e)
    }
  }

  // the string table is packed as runs of chunks, each following chunk preceded by its length
  private fun unpackStrings(): Array<String?> {
    val strings = arrayOfNulls<String>(10)
    var count = 0
    // Each character is XORed with key xor CHUNK_MASKS[index % 7]. The interned chunk goes into
    // the next slot, and count is shared across calls, so the second unpack continues after the
    // strings of the first.
    fun unpack(blob: String, firstLength: Int, key: Int) {
      var length = firstLength
      var position = -1
      while (true) {
        position++
        val chars = blob.substring(position, position + length).toCharArray()
        for (index in chars.indices) {
          chars[index] = (chars[index].code xor (key xor CHUNK_MASKS[index % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        position += length
        if (position >= blob.length) break
        length = blob[position].code
      }
    }
    unpack("", '/'.code, 62)
    unpack("", '\''.code, 92)
    return strings
  }

  private fun decodeString(id: Int, seed: Int, key: Int): String {
    // Only the low 16 bits are kept, and the result must fall within the 10 table slots.
    val slot = (id xor key xor 0xfffffbcf.toInt()) and 0xffff
    decodedStrings[slot]?.let { return it }
    val chars = encodedStrings[slot]!!.toCharArray()
    // The shift is picked by the low byte of the first encoded character.
    val shift = KEY_SHIFTS[chars[0].code and 0xff]
    val mixed = seed xor key
    // The key wraps into 0..255; for example, a low byte of 16 with a shift of 40 gives -24, which
    // becomes 232.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    // The odd-position key starts from the second byte of mixed, with the same shift and wrapping.
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    // After each use, a key is rotated right by 3 within one byte and XORed with the character
    // just decoded, so every character depends on the earlier characters at the same parity.
    for (index in chars.indices) {
      if (index % 2 == 0) {
        chars[index] = (chars[index].code xor evenKey).toChar()
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
      }
      else {
        chars[index] = (chars[index].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
      }
    }
    val decoded = String(chars).intern()
    // Later calls that map to this slot return the cached string without decoding, whatever seed
    // they pass.
    decodedStrings[slot] = decoded
    return decoded
  }
}
