/*
 * Runs the client base's sendRequest against a JDK HttpServer on a free loopback port. Its only
 * context, /lobby/query, records each request's method and body and answers with fixed JSON. JUnit
 * makes a new instance for each test by default, so each test gets its own server, which is
 * stopped after it.
 */
package com.intellij.cwm.transport.http

import com.intellij.cwm.transport.http.requests.QueryHttpRequest
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import com.jetbrains.codeWithMe.model.QueryRequest
import com.jetbrains.codeWithMe.model.QueryResponse
import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.net.InetSocketAddress
import java.net.URI

// HttpTransportClient itself cannot be loaded (its string table is empty), so this drives the requests
// it sends through the client base it extends, against a server on the loopback address.
class LobbyHttpTest {
  private val received = mutableListOf<String>()
  /**
   * Port 0 lets the system pick a free port, and the client reads it back from server.address.
   */
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/lobby/query") { exchange ->
      received += exchange.requestMethod + " " + String(exchange.requestBody.readAllBytes())
      // The extra key checks that an unknown key in an answer does not stop decoding.
      val answer = """{"values":{"sessions":"2"},"extra":1}""".toByteArray()
      exchange.sendResponseHeaders(200, answer.size.toLong())
      exchange.responseBody.use { it.write(answer) }
    }
    start()
  }

  private val client = object : AbstractTransportClient(settings("http://127.0.0.1:${server.address.port}/lobby/")) {
    fun query(request: QueryRequest): QueryResponse = sendRequest<QueryResponse>(QueryHttpRequest(URI(serverUrl), request)).first
    val serverUrl get() = "http://127.0.0.1:${server.address.port}/lobby/"
    // The target becomes /none/query, which no context matches, so the server answers 404.
    fun missing() = sendRequest<QueryResponse>(QueryHttpRequest(URI("http://127.0.0.1:${server.address.port}/none"), QueryRequest("x")))
  }

  @AfterEach
  fun stop() = server.stop(0)

  @Test
  fun queryPostsJsonAndReadsTheAnswer() {
    assertEquals(QueryResponse(mapOf("sessions" to "2")), client.query(QueryRequest("sessions")))
    // The arguments map, left empty, is absent from the body.
    assertEquals(listOf("""POST {"name":"sessions"}"""), received)
  }

  @Test
  fun errorStatusBecomesErrorHttpResponse() {
    assertEquals(404, assertThrows<ErrorHttpResponseException> { client.missing() }.responseCode)
  }

  private fun settings(url: String) = object : ConnectionSettings {
    override fun serverUrl() = url
  }
}
