package com.intellij.cwm.transport.http

import com.jetbrains.codeWithMe.model.CommandRequest
import com.jetbrains.codeWithMe.model.CommandResponse
import com.jetbrains.codeWithMe.model.QueryRequest
import com.jetbrains.codeWithMe.model.QueryResponse
import com.jetbrains.codeWithMe.model.TokenExchangeResult
import com.jetbrains.codeWithMe.model.TransportKind
import kotlinx.serialization.Serializable
import java.net.URI

/** The host's side of the lobby server: connect and disconnect notices, queries, commands, session upkeep. */
interface TransportClient {
  val uri: URI

  fun connect(transport: TransportKind, connectionClientId: String, connectedClientMoniker: String?, connectedUserSubject: String?)

  fun notifyDisconnected(
    transport: TransportKind,
    connectionTimeMs: Long,
    disconnectReason: String,
    connectionClientId: String,
    disconnectedClientMoniker: String?,
    disconnectedUserSubject: String?,
  )

  fun query(request: QueryRequest): QueryResponse

  fun execute(request: CommandRequest): CommandResponse

  fun refreshSession()

  /**
   * Gives back the host id and token that the host's later notices carry.
   */
  fun exchangeOneTimeToken(oneTimeToken: String): TokenExchangeResult
}

/** Where the lobby server is. */
interface ConnectionSettings {
  /**
   * A trailing slash is optional, since TransportRequest.target trims it before adding the path.
   */
  fun serverUrl(): String
}

/** Settings of a host registered with the lobby server. */
interface HostInfo : ConnectionSettings {
  /**
   * Sent with the host token in every connect, disconnect and refresh body.
   */
  fun hostId(): String

  fun hostToken(): String
}

/** Settings that allow exchanging a one-time token for a host session. */
interface OneTimeTokenSource : ConnectionSettings

/** Answer without content. */
@Serializable
class EmptyResponse

/** The lobby server does not know the requested item. */
class NotFoundException(message: String, cause: Throwable) : Exception(message, cause)
