/*
 * Describes a named channel endpoint that reports its transport type and connects within a given
 * lifetime.
 */
package com.intellij.platform.split.connection.jobs

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.scheduling.NamedChannel
import com.jetbrains.rd.util.lifetime.Lifetime

interface TransportEndpoint : NamedChannel {
    val endpointName: String
    val transportType: TransportType

    /**
     * Suspends while connecting; the result type allows null.
     */
    suspend fun connect(transportLifetime: Lifetime): ConnectResult?
}
