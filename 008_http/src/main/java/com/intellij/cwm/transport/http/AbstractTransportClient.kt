/*
 * Opens an HttpURLConnection to the request's target and writes the body as JSON when there is
 * one. Any status of 400 or more becomes an ErrorHttpResponseException carrying the error body or
 * the status message. sendRequest builds on exchange and decodes the answer text with the shared
 * Json, which ignores unknown keys.
 */
package com.intellij.cwm.transport.http

import com.intellij.cwm.transport.http.requests.TransportRequest
import com.intellij.openapi.diagnostic.Logger
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import kotlinx.serialization.json.Json
import java.io.IOException
import java.net.HttpURLConnection

/** Sends [TransportRequest]s as JSON over HTTP and reads the JSON answers. */
abstract class AbstractTransportClient(@Suppress("UNUSED_PARAMETER") settings: ConnectionSettings) {
  private val log = Logger.getInstance(this::class.java)

  fun logger(): Logger = log

  /** Sends the request; returns the decoded answer and the HTTP status. */
  protected inline fun <reified TResp> sendRequest(request: TransportRequest): Pair<TResp, Int> {
    val (text, status) = exchange(request)
    // A blank answer is decoded as {}, so a body-less response can still yield an object such as
    // EmptyResponse.
    return json.decodeFromString<TResp>(text.ifBlank { "{}" }) to status
  }

  @Throws(IOException::class)
  protected fun exchange(request: TransportRequest): Pair<String, Int> {
    val connection = request.target().toURL().openConnection() as HttpURLConnection
    try {
      connection.requestMethod = request.method
      connection.connectTimeout = TIMEOUT_MS
      connection.readTimeout = TIMEOUT_MS
      connection.setRequestProperty("Accept", "application/json")
      val body = request.body()
      if (body != null) {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
      }
      val status = connection.responseCode
      if (status >= 400) {
        // errorStream may be null; the message then falls back to the response message, or to
        // empty text if that is null too.
        val message = connection.errorStream?.use { String(it.readAllBytes()) }.orEmpty()
        throw ErrorHttpResponseException(status, message.ifBlank { connection.responseMessage ?: "" })
      }
      log.debug("${request.method} ${request.target()}: $status")
      return connection.inputStream.use { String(it.readAllBytes()) } to status
    }
    finally {
      // Runs on success and on any exception, so the connection is released either way.
      connection.disconnect()
    }
  }

  companion object {
    private const val TIMEOUT_MS = 30_000

    val json: Json = Json { ignoreUnknownKeys = true; explicitNulls = false }
  }
}
