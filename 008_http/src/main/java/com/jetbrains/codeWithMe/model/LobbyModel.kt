/*
 * Serializable bodies that the lobby requests encode, and the answers decoded from the server.
 * Each class maps onto one JSON object, and its nullable or map fields have defaults so they may
 * be absent.
 */
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

// Bodies of the requests the host sends to the lobby server, and of its answers.

@Serializable
enum class TransportKind { DIRECT, QUIC, TURN, RELAY }

/**
 * An inline value class, so it is encoded as its bare string rather than as a nested object.
 */
@Serializable
@JvmInline
value class Identifier(val value: String)

@Serializable
data class ConnectedEvent(
  val hostId: String,
  val hostToken: String,
  val transport: TransportKind,
  val clientId: String,
  val clientMoniker: Identifier? = null,
  val userSubject: Identifier? = null,
)

@Serializable
data class SimpleConnectedEvent(val transport: TransportKind, val clientId: String)

@Serializable
data class DisconnectedEvent(
  val hostId: String,
  val hostToken: String,
  val transport: TransportKind,
  val connectionTimeMs: Long,
  val reason: String,
  val clientId: String,
  val clientMoniker: Identifier? = null,
  val userSubject: Identifier? = null,
)

@Serializable
data class SimpleDisconnectedEvent(val transport: TransportKind, val connectionTimeMs: Long, val reason: String, val clientId: String)

@Serializable
data class RefreshSessionPayload(val hostId: String, val hostToken: String)

/**
 * The shared Json leaves out fields still at their default, as the test's body {"name":"sessions"}
 * shows.
 */
@Serializable
data class QueryRequest(val name: String, val arguments: Map<String, String> = emptyMap())

/**
 * An answer without a values key decodes to an empty map.
 */
@Serializable
data class QueryResponse(val values: Map<String, String> = emptyMap())

@Serializable
data class CommandRequest(val name: String, val arguments: Map<String, String> = emptyMap())

@Serializable
data class CommandResponse(val success: Boolean, val message: String? = null)

@Serializable
data class TokenExchangeResult(val hostId: String, val hostToken: String)
