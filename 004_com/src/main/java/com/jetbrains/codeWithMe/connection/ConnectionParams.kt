/*
 * Holds the parameters for a connection as a kotlinx.serialization data class: product code and
 * version, client, JRE, fallback and proxy endpoints, a list of connection URLs, host and user
 * names, client options, a set of capabilities, and optional token and secret strings.
 */
package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.Serializable

/**
 * With default Json settings, the generated serializer lets properties with defaults be left out
 * of the input but requires the rest, including the nullable userName and the deprecated sessionId
 * and clientVersion.
 */
@Serializable
data class ConnectionParams(
    val productCode: String,
    val productVersion: String,
    val clientUrl: Endpoint? = null,
    val jreUrl: Endpoint? = null,
    val hostName: String,
    @Deprecated(message = "Do not use, only compatibleClientUrl defines a unique ID for client", level = DeprecationLevel.ERROR)
    val sessionId: String,
    val userName: String?,
    @Deprecated(message = "Do not use, only compatibleJreUrl defines a unique ID for jre", level = DeprecationLevel.ERROR)
    val clientVersion: String?,
    val launcherInfo: LauncherInfo? = null,
    val urls: List<Endpoint>,
    val fallbackUrl: Endpoint? = null,
    val options: ClientOptions? = null,
    val capabilities: Set<Capability>,
    val token: String? = null,
    val secret: String? = null,
    val proxyUrl: Endpoint? = null,
)
