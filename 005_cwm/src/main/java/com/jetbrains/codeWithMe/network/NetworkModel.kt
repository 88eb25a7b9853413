package com.jetbrains.codeWithMe.network

/** The host's answer to a connection request. */
data class ConnectionResponse(val accepted: Boolean, val message: String? = null)

/** A participant at one end of a connection. */
data class PeerInfo(val clientId: String, val name: String, val colorBucket: Int = 0)

/** Address of a QUIC endpoint. */
data class QuicEndpoint(val host: String, val port: Int)

/** A relay the two sides reach each other through. */
data class RelayData(val url: String, val token: String)
