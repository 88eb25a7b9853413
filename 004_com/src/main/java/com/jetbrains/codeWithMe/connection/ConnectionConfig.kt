/*
 * Holds one client's connection settings as an immutable, serializable value: role, endpoints and
 * optional extras.
 */
package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.Serializable

/**
 * Decoding fails if clientId, clientName, role, sourceEndpoint or targetEndpoint is absent; every
 * other field falls back to its default.
 */
@Serializable
data class ConnectionConfig(
    val clientId: String,
    val clientName: String,
    val role: Role,
    val token: String? = null,
    val description: String? = null,
    val sourceEndpoint: Endpoint,
    val targetEndpoint: Endpoint,
    val enabled: Boolean = false,
    val endpoints: List<Endpoint>? = null,
    val fallback: Endpoint? = null,
    val timeout: ClientOptions? = null,
    val flags: Set<Capability>? = null,
    val verified: Boolean? = null,
    val locale: String? = null,
    val properties: Map<String, String>? = null,
    val tag: String? = null,
    val active: Boolean? = null
)
