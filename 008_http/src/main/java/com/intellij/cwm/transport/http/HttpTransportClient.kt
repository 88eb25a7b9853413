/*
 * Sends host lifecycle events, queries, commands, session refreshes and one-time-token exchanges
 * as HTTP requests to the server URL in the connection settings. Each call builds a request
 * against uri and passes it to sendRequest, mostly through doRequest, which turns an HTTP 404 into
 * NotFoundException. Connect and disconnect notifications retry with a reduced payload after an
 * I/O failure and only log other failures. Log and precondition messages come from decodeString,
 * which reads tables filled once by the companion's initializer.
 */
package com.intellij.cwm.transport.http

import com.intellij.cwm.transport.http.requests.CommandHttpRequest
import com.intellij.cwm.transport.http.requests.ConnectRequest
import com.intellij.cwm.transport.http.requests.DisconnectRequest
import com.intellij.cwm.transport.http.requests.OneTimeTokenRequest
import com.intellij.cwm.transport.http.requests.QueryHttpRequest
import com.intellij.cwm.transport.http.requests.RefreshSessionRequest
import com.intellij.cwm.transport.http.requests.SimpleConnectRequest
import com.intellij.cwm.transport.http.requests.SimpleDisconnectRequest
import com.intellij.cwm.transport.http.requests.TransportRequest
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import com.jetbrains.codeWithMe.model.CommandRequest
import com.jetbrains.codeWithMe.model.CommandResponse
import com.jetbrains.codeWithMe.model.ConnectedEvent
import com.jetbrains.codeWithMe.model.DisconnectedEvent
import com.jetbrains.codeWithMe.model.Identifier
import com.jetbrains.codeWithMe.model.QueryRequest
import com.jetbrains.codeWithMe.model.QueryResponse
import com.jetbrains.codeWithMe.model.RefreshSessionPayload
import com.jetbrains.codeWithMe.model.SimpleConnectedEvent
import com.jetbrains.codeWithMe.model.SimpleDisconnectedEvent
import com.jetbrains.codeWithMe.model.TokenExchangeResult
import com.jetbrains.codeWithMe.model.TransportKind

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URISyntaxException

internal class HttpTransportClient(private val settings: ConnectionSettings) : AbstractTransportClient(settings), TransportClient {

  /**
   * Parsed anew from serverUrl() on every read, so a malformed URL surfaces at the next request as
   * URISyntaxException, not at construction.
   */
  @get:Throws(URISyntaxException::class)
  override val uri: URI
    get() = URI(settings.serverUrl())

  override fun connect(
    transport: TransportKind,
    connectionClientId: String,
    connectedClientMoniker: String?,
    connectedUserSubject: String?,
  ) {
    // Throws IllegalArgumentException before anything is sent; the check also smart-casts settings
    // so hostId() and hostToken() can be read below.
    require(settings is HostInfo) { decodeString(308587636, -308605804, 51080354639828L.toInt()) }
    try {
      doRequest<EmptyResponse>(ConnectRequest(
        uri,
        ConnectedEvent(
          settings.hostId(),
          settings.hostToken(),
          transport,
          connectionClientId,
          connectedClientMoniker?.let(::Identifier),
          connectedUserSubject?.let(::Identifier)
        )
      ))
    }
    catch (e: IOException) {
      // Falls back to the reduced request when the full one fails with an I/O error
      logger().info(decodeString(308587635, -308576613, 51080354639828L.toInt()), e)
      // Calls sendRequest directly, so a 404 here is not mapped to NotFoundException, and anything
      // this fallback throws leaves the method because the Throwable clause below does not cover
      // exceptions raised inside a sibling catch.
      sendRequest<EmptyResponse>(SimpleConnectRequest(uri, SimpleConnectedEvent(transport, connectionClientId)))
    }
    catch (e: Throwable) {
      // Other failures, including URISyntaxException from uri, are logged and swallowed, so
      // connect reports no error to its caller.
      logger().warn(decodeString(308587634, 308604411, 51080354639828L.toInt()), e)
    }
  }

  override fun notifyDisconnected(
    transport: TransportKind,
    connectionTimeMs: Long,
    disconnectReason: String,
    connectionClientId: String,
    disconnectedClientMoniker: String?,
    disconnectedUserSubject: String?,
  ) {
    require(settings is HostInfo) { decodeString(448038238, 448042465, 59545874630388L.toInt()) }
    try {
      doRequest<EmptyResponse>(DisconnectRequest(
        uri,
        DisconnectedEvent(
          settings.hostId(),
          settings.hostToken(),
          transport,
          connectionTimeMs,
          disconnectReason,
          connectionClientId,
          disconnectedClientMoniker?.let(::Identifier),
          disconnectedUserSubject?.let(::Identifier)
        )
      ))
    }
    catch (e: IOException) {
      // Falls back to the reduced request when the full one fails with an I/O error
      logger().info(decodeString(448038237, -448067084, 59545874630388L.toInt()), e)
      // As in connect, the reduced event drops host identity and client and user identifiers, and
      // its own failure propagates.
      sendRequest<EmptyResponse>(SimpleDisconnectRequest(uri, SimpleDisconnectedEvent(transport, connectionTimeMs, disconnectReason, connectionClientId)))
    }
    catch (e: Throwable) {
      logger().warn(decodeString(448038236, -448039659, 59545874630388L.toInt()), e)
    }
  }

  override fun query(request: QueryRequest): QueryResponse {
    return doRequest(QueryHttpRequest(uri, request))
  }

  /**
   * A 404 reaches the caller as NotFoundException; other errors pass through unchanged.
   */
  override fun execute(request: CommandRequest): CommandResponse {
    return doRequest(CommandHttpRequest(uri, request))
  }

  override fun refreshSession() {
    // Nothing is caught here, so any transport failure propagates.
    require(settings is HostInfo) { decodeString(-643837555, -643841742, 65012276122151L.toInt()) }
    doRequest<EmptyResponse>(
      RefreshSessionRequest(
        uri, RefreshSessionPayload(
          settings.hostId(),
          settings.hostToken(),
        )
      )
    )
  }

  override fun exchangeOneTimeToken(oneTimeToken: String): TokenExchangeResult {
    require(settings is OneTimeTokenSource) { decodeString(1333349129, 1333341761, 69541148838053L.toInt()) }
    // Uses sendRequest directly, so a 404 stays an ErrorHttpResponseException; only the first
    // element of the result is returned.
    return sendRequest<TokenExchangeResult>(OneTimeTokenRequest(uri, oneTimeToken)).first
  }

  /**
   * Inline and reified so the response type reaches sendRequest; only code 404 is converted,
   * keeping the original as cause, and everything else is rethrown as is.
   */
  private inline fun <reified TResp> doRequest(request: TransportRequest): TResp {
    try {
      return sendRequest<TResp>(request).first
    }
    catch (e: ErrorHttpResponseException) {
      if (e.responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
        throw NotFoundException(e.presentableMessage, e)
      }
      throw e
    }
  }

  // Messages are stored encoded and decoded on first use
  private companion object {
    /**
     * Cycled by character position in unpackStrings: index 9 uses entry 9 % 7 = 2.
     */
    private val UNPACK_KEYS = intArrayOf(119, 62, 81, 127, 95, 13, 113)

    /**
     * Indexed by the low byte of an entry's first character to give the offset subtracted from
     * both keys in decodeString.
     */
    private val DECODE_TABLE = intArrayOf(
      109, 191, 169, 255, 150, 56, 36, 243, 31, 15, 196, 82, 131, 63, 108, 34,
      84, 154, 99, 214, 85, 166, 125, 213, 249, 153, 224, 29, 202, 212, 2, 204,
      225, 173, 248, 140, 181, 115, 19, 217, 143, 192, 107, 23, 239, 216, 122, 174,
      158, 101, 187, 162, 222, 230, 245, 205, 145, 232, 176, 186, 134, 156, 137, 123,
      116, 203, 227, 17, 46, 37, 170, 111, 38, 28, 208, 39, 110, 114, 8, 168,
      53, 0, 65, 142, 124, 250, 200, 64, 164, 157, 228, 68, 183, 188, 201, 91,
      129, 209, 81, 231, 13, 11, 155, 146, 226, 206, 127, 100, 96, 49, 52, 20,
      75, 88, 104, 160, 93, 246, 67, 32, 24, 44, 167, 25, 33, 97, 43, 117,
      74, 41, 211, 78, 92, 253, 50, 148, 251, 10, 138, 237, 136, 198, 172, 9,
      40, 12, 223, 229, 235, 193, 69, 26, 161, 165, 241, 3, 60, 6, 252, 180,
      58, 71, 119, 118, 236, 42, 94, 45, 189, 89, 207, 7, 185, 238, 128, 242,
      149, 105, 133, 247, 70, 76, 141, 199, 62, 66, 244, 177, 132, 178, 72, 48,
      221, 54, 139, 21, 61, 57, 5, 130, 22, 106, 197, 59, 218, 83, 113, 144,
      233, 79, 215, 30, 220, 90, 73, 14, 163, 151, 86, 51, 1, 194, 95, 184,
      80, 175, 35, 179, 234, 102, 147, 135, 112, 47, 87, 210, 120, 77, 195, 171,
      98, 55, 152, 190, 27, 103, 159, 16, 219, 4, 126, 121, 18, 240, 182, 254
    )

    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      // The second unpack starts at the count returned by the first, so both batches fill
      // consecutive slots of the same 17.
      val strings = arrayOfNulls<String>(17)
      val count = unpackStrings("", '\r', 40, strings, 0)
      unpackStrings("", '6', 78, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(17)
    }

    // Splits length-prefixed segments out of the data and undoes their first encoding layer
    private fun unpackStrings(data: String, firstLength: Char, key: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength.code
      var position = -1
      var more = true
      while (more) {
        position++
        val chars = data.substring(position, position + length).toCharArray()
        var index = 0
        do {
          // With a key of 10, index 1 XORs with 10 xor 62 = 52.
          chars[index] = (chars[index].code xor (key xor UNPACK_KEYS[index % 7])).toChar()
          index++
        } while (index < chars.size)
        target[count++] = String(chars).intern()
        position += length
        more = position < data.length
        if (more) {
          length = data[position].code
        }
      }
      return count
    }

    private fun decodeString(selector: Int, key: Int, seed: Int): String {
      // Only the low 16 bits pick the slot, shared with decodedStrings as a cache.
      val index = (selector xor seed xor 0x3a3) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val offset = DECODE_TABLE[chars[0].code and 0xff]
        val mixed = key xor seed
        // Subtraction is modulo 256: low byte 10 with offset 30 gives -20, corrected to 236. Even
        // positions use the low byte of key xor seed, odd positions the next byte.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key rotates right three bits within a byte and mixes in the just-decoded
            // character, so each character depends on earlier ones of the same parity; key 1
            // rotates to 32.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Cached, so later calls for this slot skip decoding.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

}
