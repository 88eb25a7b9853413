/*
 * Describes each request a host sends to the lobby server as an object that knows its own URL and
 * JSON body. TransportRequest joins the server address with a fixed path. JsonRequest turns a
 * payload into text through the Json shared by AbstractTransportClient and the payload's
 * serializer. Each small subclass only picks the path and the serializer for one model type, and a
 * client reads target() and body() from it when sending.
 */
package com.intellij.cwm.transport.http.requests

import com.intellij.cwm.transport.http.AbstractTransportClient
import com.jetbrains.codeWithMe.model.CommandRequest
import com.jetbrains.codeWithMe.model.ConnectedEvent
import com.jetbrains.codeWithMe.model.DisconnectedEvent
import com.jetbrains.codeWithMe.model.QueryRequest
import com.jetbrains.codeWithMe.model.RefreshSessionPayload
import com.jetbrains.codeWithMe.model.SimpleConnectedEvent
import com.jetbrains.codeWithMe.model.SimpleDisconnectedEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import java.net.URI

/** One POST to the lobby server: a path below its address and the JSON body. */
abstract class TransportRequest(private val serverUri: URI, private val path: String) {
  open val method: String = "POST"

  fun target(): URI = URI(serverUri.toString().trimEnd('/') + "/" + path)

  abstract fun body(): String?
}

open class JsonRequest<T>(uri: URI, path: String, private val payload: T, private val serializer: KSerializer<T>) :
  TransportRequest(uri, path) {
  /**
   * Encodes the payload again on each call rather than keeping the text.
   */
  override fun body(): String = AbstractTransportClient.json.encodeToString(serializer, payload)
}

class ConnectRequest(uri: URI, event: ConnectedEvent) :
  JsonRequest<ConnectedEvent>(uri, "connected", event, ConnectedEvent.serializer())

/** The reduced notice older servers accept. */
class SimpleConnectRequest(uri: URI, event: SimpleConnectedEvent) :
  JsonRequest<SimpleConnectedEvent>(uri, "connected", event, SimpleConnectedEvent.serializer())

class DisconnectRequest(uri: URI, event: DisconnectedEvent) :
  JsonRequest<DisconnectedEvent>(uri, "disconnected", event, DisconnectedEvent.serializer())

/** The reduced notice older servers accept. */
class SimpleDisconnectRequest(uri: URI, event: SimpleDisconnectedEvent) :
  JsonRequest<SimpleDisconnectedEvent>(uri, "disconnected", event, SimpleDisconnectedEvent.serializer())

class QueryHttpRequest(uri: URI, request: QueryRequest) : JsonRequest<QueryRequest>(uri, "query", request, QueryRequest.serializer())

class CommandHttpRequest(uri: URI, request: CommandRequest) :
  JsonRequest<CommandRequest>(uri, "execute", request, CommandRequest.serializer())

class RefreshSessionRequest(uri: URI, payload: RefreshSessionPayload) :
  JsonRequest<RefreshSessionPayload>(uri, "refresh", payload, RefreshSessionPayload.serializer())

/**
 * Wraps the bare string in an object, so the body is a JSON object with a single token field.
 */
class OneTimeTokenRequest(uri: URI, oneTimeToken: String) :
  JsonRequest<OneTimeToken>(uri, "token", OneTimeToken(oneTimeToken), OneTimeToken.serializer())

@Serializable
class OneTimeToken(val token: String)
