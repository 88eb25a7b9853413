/*
 * Connection actions that open a byte channel to the host in three ways: QUIC straight to the
 * host, QUIC to the host's TURN relay address, and TCP through a relay. Each channel is wrapped in
 * client-side TLS built from TlsData. Each open() first checks its nullable inputs and throws an
 * IOException naming what is missing. The sockets are closed when the given lifetime terminates,
 * so the caller's lifetime owns every transport opened here.
 */
package com.intellij.cwm.connection

import com.intellij.platform.split.connection.network.DatagramSocketWrapper
import com.intellij.platform.split.connection.network.quic.QuicClientStreamTransport
import com.intellij.platform.split.connection.network.quic.QuicConnectionInfo
import com.intellij.platform.split.connection.security.tls.model.TlsData
import com.jetbrains.codeWithMe.network.QuicEndpoint
import com.jetbrains.codeWithMe.network.RelayData
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.core.connection.ConnectionAction
import java.io.IOException
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.URI
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.SocketChannel
import java.security.KeyStore
import java.time.Duration
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import tlschannel.ClientTlsChannel

/**
 * How long a QUIC transport may stay idle; every QUIC transport built here gets this value.
 */
private val QUIC_IDLE_TIMEOUT: Duration = Duration.ofSeconds(30)

private fun quicTransport(lifetime: Lifetime, local: InetSocketAddress, peer: InetSocketAddress, serverName: String): ByteChannel {
  // Binding to the given local address throws a SocketException if that address is already taken.
  val socket = DatagramSocket(local)
  lifetime.onTermination { socket.close() }
  return QuicClientStreamTransport(lifetime, DatagramSocketWrapper(lifetime, socket), peer, serverName, QUIC_IDLE_TIMEOUT)
}

/** TLS over [channel]: this side shows [tlsData]'s chain and key, and trusts only its trusted certificates. */
private fun tlsChannel(channel: ByteChannel, tlsData: TlsData): ByteChannel {
  // load(null) creates an empty in-memory store, and no entry can be set before it.
  val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null) }
  // Without a private key no key entry is added, so this side has no certificate to present. The
  // empty password must match the one the key manager uses below.
  tlsData.privateKey?.let { keyStore.setKeyEntry("key", it, CharArray(0), tlsData.certificateChain.toTypedArray()) }
  // Indexed aliases keep several trusted certificates from replacing each other.
  tlsData.trustedCertificates.forEachIndexed { index, certificate -> keyStore.setCertificateEntry("trusted$index", certificate) }
  val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, CharArray(0)) }
  val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keyStore) }
  val context = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, trust.trustManagers, null) }
  return ClientTlsChannel.newBuilder(channel, context).build()
}

private fun parseAddress(text: String): InetSocketAddress {
  // The scheme prefix makes the URI parser read host:port as the authority, so "relay:4433" gives
  // host relay and port 4433. Text without a port gives -1, which InetSocketAddress rejects.
  val uri = URI("quic://$text")
  return InetSocketAddress(uri.host ?: throw IOException("No host in $text"), uri.port)
}

/** QUIC straight to the host's peer-to-peer endpoint. */
internal class QuicConnectionAction(
  private val clientQuicConnectionInfo: QuicConnectionInfo?,
  private val hostPeer2PeerQuicEndpoint: QuicEndpoint?,
  private val lifetime: Lifetime,
  private val tlsData: TlsData,
) : ConnectionAction {
  override suspend fun open(): ByteChannel {
    val info = clientQuicConnectionInfo ?: throw IOException("No local QUIC endpoint")
    val host = hostPeer2PeerQuicEndpoint ?: throw IOException("No QUIC endpoint of the host")
    return tlsChannel(quicTransport(lifetime, info.localAddress, InetSocketAddress(host.host, host.port), info.serverName), tlsData)
  }
}

/** QUIC to the host's address on its TURN relay, from the client's QUIC endpoint (both as host:port). */
internal class TurnQuicAction(
  private val hostTurnQuicAddress: String?,
  private val lifetime: Lifetime,
  private val clientQuicEndpoint: String?,
  private val tlsData: TlsData,
) : ConnectionAction {
  override suspend fun open(): ByteChannel {
    val host = parseAddress(hostTurnQuicAddress ?: throw IOException("No TURN address of the host"))
    val local = parseAddress(clientQuicEndpoint ?: throw IOException("No local QUIC endpoint"))
    // The host text of the relay address also serves as the TLS server name.
    return tlsChannel(quicTransport(lifetime, local, host, host.hostString), tlsData)
  }
}

/** A TCP connection to the relay, opened by sending the relay's token as the first line; TLS to the host runs over it. */
internal class RelayDataAction(
  private val relayData: RelayData?,
  private val lifetime: Lifetime,
  private val tlsData: TlsData,
) : ConnectionAction {
  override suspend fun open(): ByteChannel {
    val relay = relayData ?: throw IOException("No relay")
    val uri = URI(relay.url)
    // A blocking connect. The token goes out before any TLS bytes, so the relay sees it as the
    // first line.
    val channel = SocketChannel.open(InetSocketAddress(uri.host, uri.port))
    lifetime.onTermination { channel.close() }
    channel.write(ByteBuffer.wrap((relay.token + "\n").toByteArray()))
    return tlsChannel(channel, tlsData)
  }
}
