/*
 * Routes queries from the model to the registered CefMessageRouterHandlers in list order and stops
 * at the first handler that accepts one. It then suspends on that handler's
 * CompletableCefQueryCallback until the callback returns a response or the wait ends with a
 * cancellation. The handlers list is copy-on-write, so registration can change while queries are
 * running. The pendingQueries map is guarded by its own monitor and lets removeHandler and
 * cancelPending reach callbacks that are still waiting. The log texts come from the companion's
 * string table through decryptString, which caches each entry it decodes.
 */
package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.containers.MultiMap
import com.jetbrains.rd.ide.model.RdCefQuery
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import org.cef.browser.CefBrowser
import org.cef.browser.CefMessageRouter
import org.cef.handler.CefMessageRouterHandler
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * [CefMessageRouter] that passes queries received as [RdCefQuery] to the registered
 * [CefMessageRouterHandler]s and resolves them with the responses of those handlers.
 *
 * @property handlers handlers for incoming queries
 * @property pendingQueries callbacks of started queries grouped by the handler that accepted them
 */
class BackendCefMessageRouter(config: CefMessageRouter.CefMessageRouterConfig?) : CefMessageRouter(config) {
  /**
   * handleQuery iterates a snapshot of this list, so addHandler and removeHandler can run while a
   * query is suspended without disturbing that loop.
   */
  private val handlers = CopyOnWriteArrayList<CefMessageRouterHandler>()
  /**
   * Every access in this class is wrapped in synchronized(pendingQueries). An entry exists only
   * while handleQuery is waiting on that callback.
   */
  private val pendingQueries = MultiMap<CefMessageRouterHandler, CompletableCefQueryCallback>()

  /**
   * Registers [handler] for incoming queries, before the already registered handlers if [first] is true.
   */
  override fun addHandler(handler: CefMessageRouterHandler, first: Boolean): Boolean {
    // With first set, the handler goes to index 0 and is asked before the others, so adding C
    // first to [A, B] gives [C, A, B]. Either way the method reports true.
    when {
      !first -> handlers.add(handler)
      else -> handlers.add(0, handler)
    }
    return true
  }

  override fun removeHandler(handler: CefMessageRouterHandler): Boolean {
    val stringKey = 103402976711978L

    val removed = handlers.remove(handler)
    // An unknown handler returns false and cancels nothing.
    if (!removed) return removed

    val message = {
      val error = decryptString(1639030350 + (-30658).toChar().code, 1639030350 + (-22802).toChar().code, stringKey.toInt())
      error
    }

    // Cancels every callback the removed handler still holds. The map entry itself is removed
    // later by the finally block in handleQuery.
    synchronized(pendingQueries) {
      pendingQueries[handler].forEach {
        it.cancel(message())
      }
    }

    return removed
  }

  /**
   * Does nothing, so handlers and pending callbacks stay as they are.
   */
  override fun dispose() {
    // no-op
  }

  /**
   * A null browser or handler matches any, so cancelPending(null, null) cancels every pending
   * callback and (b, null) cancels only those from browser b.
   */
  override fun cancelPending(browser: CefBrowser?, handler: CefMessageRouterHandler?) {
    val stringKey = 122129136233128L

    val message = {
      val error = decryptString(1741133880 + (-32557).toChar().code, -1741133880 + -(-15811).toChar().code, stringKey.toInt())
      error
    }

    // Holding the monitor keeps putValue and remove in handleQuery from changing the map during
    // the walk.
    synchronized(pendingQueries) {
      for ((h, q) in pendingQueries.entrySet()) {
        if (handler != null && handler != h) continue

        for (qq in q) {
          if (browser != null && browser != qq.browser) continue

          qq.cancel(message())
        }
      }
    }
  }

  /**
   * Passes [query] to the registered handlers in order until one of them accepts it,
   * then waits for the response of that handler.
   *
   * @param browser browser which passed query
   * @param query query data
   * @return response for query, or a failure if no handler accepted it or it was canceled
   */
  suspend fun handleQuery(browser: CefBrowser, query: RdCefQuery): RdCefQueryResponse? {
    val message = {
      val stringKey = 21715160300819L
      val message = decryptString(-194376810 - -17191, 194376810 + 487, stringKey.toInt()) + query.persistent +
                    decryptString(-194376810 - -17188, -194376810 - -27721, stringKey.toInt()) + query.request
      message
    }
    // log runs this lambda only when debug logging is on, so the request text is not concatenated
    // otherwise.
    log(browser, query, message)

    // Converted once and reused for both onQuery and onQueryCanceled.
    val frame = query.frame.fromModel()

    // Each handler gets a fresh callback, and the callback of a handler that refuses is simply
    // dropped.
    for (h in handlers) {
      val callback = CompletableCefQueryCallback(browser)

      // A true result means the handler accepted the query, and the block below always returns, so
      // later handlers are not asked.
      if (h.onQuery(browser, frame, query.queryId, query.request, query.persistent, callback)) {
        val handlerMessage = {
          val message = decryptString(1519101300 - (-26102).toChar().code, -1519101300 - -(-26099).toChar().code,
                                      81562948024514L.toInt()) + h
          message
        }
        log(browser, query, handlerMessage)

        // Registered before await so the query can be canceled through removeHandler or
        // cancelPending while suspended.
        synchronized(pendingQueries) {
          pendingQueries.putValue(h, callback)
        }

        val response = try {
          callback.await()
        }
        catch (ex: CancellationException) {
          h.onQueryCanceled(browser, frame, query.queryId)

          val message = {
            val message = decryptString(-1561699050 + -(-8317).toChar().code, 1561830120 - (-1658).toChar().code,
                                        54200925507128L.toInt())
            message
          }
          log(browser, query, message)

          throw ex
        }
        catch (ex: OurCancellationException) {
          h.onQueryCanceled(browser, frame, query.queryId)

          val message = {
            val message = decryptString(2029881090 + 17458, -2029881090 - 13119, 56996245928094L.toInt()) + ex.message
            message
          }
          log(browser, query, message)

          return RdCefQueryFailure(-1, ex.message)
        }
        finally {
          // Runs on every outcome, including a normal response, either cancellation and any other
          // exception. remove(h, callback) drops only this query, so other pending queries of the
          // same handler stay.
          synchronized(pendingQueries) {
            pendingQueries.remove(h, callback)
          }
        }

        val responseMessage = {
          val message = decryptString(-1718065560 - -10171, -1718065560 - -19438, 89672904129942L.toInt()) + response
          message
        }
        log(browser, query, responseMessage)

        return response
      }
    }

    // no handler accepted the query
    val notHandledMessage = {
      val message = decryptString(-2126086470 - -(-25851).toChar().code, -2126086470 - -(-5203).toChar().code,
                                  95668270475787L.toInt())
      message
    }
    log(browser, query, notHandledMessage)
    // Reached when the list is empty or every handler refused, and answers with code -1 and no
    // message.
    return RdCefQueryFailure(-1, null)
  }

  private fun log(browser: CefBrowser, query: RdCefQuery, messageProvider: () -> String) {
    val stringKey = 65195298976766L

    // Checked first so neither the message lambda nor the string table is touched when debug
    // logging is off.
    if (!LOG.isDebugEnabled) return
    val browserId = browser.identifier
    val queryId = query.queryId
    val message = messageProvider()
    LOG.debug(decryptString(1990429020 - (-14071).toChar().code, 1990429020 - (-11204).toChar().code, stringKey.toInt()) + browserId +
              decryptString(1990429020 - (-14070).toChar().code, -1990429020 - -(-24734).toChar().code, stringKey.toInt()) + queryId +
              decryptString(1990429020 - (-14069).toChar().code, 1990429020 - (-10080).toChar().code, stringKey.toInt()) + message)
  }

  private companion object {
    private val LOG = Logger.getInstance(BackendCefMessageRouter::class.java)

    /**
     * Filled once by init.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Same size as the table and filled lazily by decryptString.
     */
    private val decryptedStrings: Array<String?>

    /**
     * Seven masks, cycled by index % 7 in unmaskChunk.
     */
    private val CHUNK_MASKS = intArrayOf(81, 4, 87, 94, 53, 16, 126)

    /**
     * Holds 256 entries and is indexed by the low byte of an entry's first character.
     */
    private val STRING_OFFSETS = intArrayOf(
      2, 25, 224, 255, 120, 220, 130, 204, 137, 233, 15, 96, 157, 68, 5, 191,
      48, 107, 138, 23, 33, 49, 240, 87, 1, 188, 52, 89, 182, 22, 84, 180,
      194, 74, 0, 209, 218, 189, 64, 117, 71, 38, 125, 164, 58, 61, 75, 152,
      128, 223, 62, 214, 112, 200, 163, 44, 229, 113, 252, 126, 212, 39, 133, 8,
      143, 19, 246, 185, 177, 241, 183, 12, 121, 175, 250, 156, 88, 210, 174, 213,
      55, 78, 9, 53, 195, 47, 7, 29, 147, 6, 193, 83, 24, 51, 222, 227,
      92, 217, 155, 215, 18, 198, 206, 149, 253, 11, 161, 21, 196, 151, 118, 60,
      234, 69, 148, 32, 248, 40, 50, 94, 99, 197, 27, 72, 73, 123, 238, 76,
      63, 90, 165, 211, 35, 221, 216, 101, 105, 54, 242, 168, 251, 139, 247, 179,
      169, 36, 207, 166, 115, 131, 172, 98, 228, 140, 10, 104, 13, 132, 254, 20,
      129, 122, 150, 192, 134, 201, 244, 14, 86, 67, 59, 93, 170, 235, 187, 81,
      171, 178, 80, 26, 232, 91, 231, 31, 82, 65, 4, 184, 202, 110, 85, 225,
      43, 77, 111, 219, 45, 114, 162, 141, 28, 3, 186, 100, 160, 145, 245, 108,
      154, 249, 190, 30, 16, 42, 144, 119, 230, 239, 158, 79, 41, 103, 102, 203,
      176, 142, 208, 97, 226, 66, 167, 70, 237, 153, 106, 34, 56, 236, 116, 243,
      17, 199, 146, 57, 95, 124, 136, 159, 37, 205, 46, 181, 109, 173, 127, 135
    )

    // Splits the two packed blobs into length-prefixed chunks and unmasks each of them
    init {
      val strings = arrayOfNulls<String>(18)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      var chunkLength = 7
      var position = -1
      var key = 34
      var secondBlob = false
      // Each pass reads chunkLength characters after position, and the character right after that
      // chunk gives the next chunk's length. When the first blob runs out, the loop switches to
      // the second blob with its own starting length and key, and it stops at the end of the
      // second blob.
      while (true) {
        position++
        val chunk = blob.substring(position, position + chunkLength)
        strings[count++] = unmaskChunk(chunk, key)
        position += chunkLength
        if (position < blobLength) {
          chunkLength = blob[position].code
          continue
        }
        if (secondBlob) break
        blob = ""
        blobLength = blob.length
        chunkLength = 17
        position = -1
        key = 127
        secondBlob = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(18)
    }

    private fun unmaskChunk(chunk: String, key: Int): String {
      val chars = chunk.toCharArray()
      var index = 0
      do {
        // Each character is XORed with key xor CHUNK_MASKS[index % 7], so index 8 uses the mask at
        // position 1, which is 4.
        chars[index] = (chars[index].code xor (key xor CHUNK_MASKS[index % 7])).toChar()
        index++
      } while (index < chars.size)
      return String(chars).intern()
    }

    // Decodes the table entry selected by the ids and caches the result
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The 16-bit result must fall within the 18 table slots.
      val index = (id xor key xor 0x33a5) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first character picks the offset, so a low byte of 3 gives offset 255.
        val offset = STRING_OFFSETS[chars[0].code and 0xff]
        val mixed = seed xor key
        // Both starting keys are taken from the bytes of seed xor key, reduced by offset and
        // wrapped into 0..255, so byte 10 with offset 25 gives -15 + 256 = 241.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate rolling keys. After each character is decoded, its
        // key is rotated right by 3 within 8 bits (0x01 becomes 0x20) and XORed with the decoded
        // character, so each output depends on the earlier characters of the same parity.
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
        // Cached so later calls that map to the same index skip the decoding.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
