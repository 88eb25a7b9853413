package com.intellij.cwm.transport.http.requests

import com.intellij.cwm.transport.http.AbstractTransportClient
import com.jetbrains.codeWithMe.model.CommandRequest
import com.jetbrains.codeWithMe.model.ConnectedEvent
import com.jetbrains.codeWithMe.model.DisconnectedEvent
import com.jetbrains.codeWithMe.model.QueryRequest
import com.jetbrains.codeWithMe.model.RefreshSessionPayload
import com.jetbrains.codeWithMe.model.SimpleConnectedEvent
import com.jetbrains.codeWithMe.model.SimpleDisconnectedEvent
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.net.URI

/** One call to the lobby server: a path below its address, the HTTP method and the JSON body. */
abstract class TransportRequest(private val serverUri: URI, private val path: String) {
  open val method: String = "POST"

  fun target(): URI = URI(serverUri.toString().trimEnd('/') + "/" + path)

  abstract fun body(): String?

  protected val json: Json get() = AbstractTransportClient.json
}

class ConnectRequest(uri: URI, private val event: ConnectedEvent) : TransportRequest(uri, "connected") {
  override fun body() = json.encodeToString(ConnectedEvent.serializer(), event)
}

/** The reduced notice older servers accept. */
class SimpleConnectRequest(uri: URI, private val event: SimpleConnectedEvent) : TransportRequest(uri, "connected") {
  override fun body() = json.encodeToString(SimpleConnectedEvent.serializer(), event)
}

class DisconnectRequest(uri: URI, private val event: DisconnectedEvent) : TransportRequest(uri, "disconnected") {
  override fun body() = json.encodeToString(DisconnectedEvent.serializer(), event)
}

/** The reduced notice older servers accept. */
class SimpleDisconnectRequest(uri: URI, private val event: SimpleDisconnectedEvent) : TransportRequest(uri, "disconnected") {
  override fun body() = json.encodeToString(SimpleDisconnectedEvent.serializer(), event)
}

class QueryHttpRequest(uri: URI, private val request: QueryRequest) : TransportRequest(uri, "query") {
  override fun body() = json.encodeToString(QueryRequest.serializer(), request)
}

class CommandHttpRequest(uri: URI, private val request: CommandRequest) : TransportRequest(uri, "execute") {
  override fun body() = json.encodeToString(CommandRequest.serializer(), request)
}

class RefreshSessionRequest(uri: URI, private val payload: RefreshSessionPayload) : TransportRequest(uri, "refresh") {
  override fun body() = json.encodeToString(RefreshSessionPayload.serializer(), payload)
}

class OneTimeTokenRequest(uri: URI, private val oneTimeToken: String) : TransportRequest(uri, "token") {
  override fun body() = json.encodeToString(OneTimeToken.serializer(), OneTimeToken(oneTimeToken))

  @Serializable
  private class OneTimeToken(val token: String)
}
