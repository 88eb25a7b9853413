/*
 * Describes one connection as serializable data, with both URIs routed through UriSerializer and
 * every nullable field defaulting to null.
 */
package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.Serializable
import java.net.URI

/**
 * Fields without defaults (name, uri, altUri, participants, links) must be present when decoding,
 * while defaulted ones may be omitted.
 */
@Serializable
data class ConnectionInfo(
    val name: String,

    val description: String? = null,

    @Serializable(with = UriSerializer::class)
    val uri: URI,

    @Serializable(with = UriSerializer::class)
    val altUri: URI,

    val auth: Auth? = null,

    val participants: Set<Capability>,

    val token: String? = null,

    val links: List<Link>,

    val port: Int? = null,

    val options: Endpoint? = null,
)
