package com.jetbrains.thinclient.connection

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.impl.ConnectionManager as SplitConnectionManager
import com.intellij.platform.split.connection.jobs.ConnectResult
import com.intellij.platform.split.connection.jobs.TransportEndpoint
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetSocketAddress
import java.nio.channels.SocketChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The transports a client may reach its backend's address through. */
object TransportConnector {
  /** The endpoints for [state]'s address, of [type] only when given; a plain socket is the one kind this client opens. */
  fun connect(lifetime: Lifetime, state: ConnectionState, type: TransportType?): List<TransportEndpoint> =
    listOf<TransportEndpoint>(DirectTransportEndpoint(state)).filter { type == null || it.transportType == type }
}

/** A plain socket to the address's host and port: the split connection's wire, closed when it is dropped or the transport's lifetime ends. */
class DirectTransportEndpoint(private val state: ConnectionState) : TransportEndpoint {
  /**
   * Includes the address so that log lines can tell endpoints apart.
   */
  override val name: String
    get() = "direct ${state.uri()}"

  override val endpointName: String
    get() = name

  override val transportType: TransportType
    get() = TransportType.DIRECT

  /**
   * Opening the socket blocks, so it runs on the IO dispatcher.
   */
  override suspend fun connect(transportLifetime: Lifetime): ConnectResult? = withContext(Dispatchers.IO) {
    val uri = state.uri()
    // Throws if the host cannot be resolved or the connection fails, so no ConnectResult is made.
    val channel = SocketChannel.open(InetSocketAddress(uri.host, uri.port))
    // Registered right after opening, so the socket closes when this wire's lifetime ends, whether
    // the wire is dropped or the transport's lifetime ends.
    SplitConnectionManager.getInstance().nextWireLifetime(transportLifetime).onTermination { channel.close() }
    ConnectResult(name, channel)
  }
}
