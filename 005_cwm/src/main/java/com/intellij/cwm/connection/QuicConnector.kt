package com.intellij.cwm.connection

import com.intellij.platform.split.connection.network.quic.QuicConnectionInfo
import com.intellij.platform.split.connection.security.tls.model.TlsData
import com.jetbrains.codeWithMe.network.QuicEndpoint
import com.jetbrains.codeWithMe.network.RelayData
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.core.connection.ThinClientConnector

import org.jetbrains.annotations.ApiStatus

/**
 * Instance of the class is responsible for the connection to the host via QUIC, QUIC TURN or relay.
 */
@ApiStatus.Internal
@ApiStatus.Experimental
class QuicConnector : ThinClientConnector() {

  /**
   * Connects to host via quic connection
   *
   * @param lifetime lifetime of the connection
   * @param clientQuicConnectionInfo information about client quic endpoint
   * @param hostPeer2PeerQuicEndpoint peer-to-peer quic endpoint of the host
   * @param tlsData information about SSL certificates and keys
   */
  suspend fun connectViaQuic(
    lifetime: Lifetime,
    clientQuicConnectionInfo: QuicConnectionInfo?,
    hostPeer2PeerQuicEndpoint: QuicEndpoint?,
    tlsData: TlsData
  ): ThinClientConnector =
    connect(QuicConnectionAction(clientQuicConnectionInfo, hostPeer2PeerQuicEndpoint, lifetime, tlsData))

  /**
   * Connects to host via TURN connection
   *
   * @param lifetime lifetime of the connection
   * @param hostTurnQuicAddress TURN quic address of the host
   * @param clientQuicEndpoint client quic endpoint
   * @param tlsData information about SSL certificates and keys
   */
  suspend fun connectViaTurn(
    lifetime: Lifetime,
    hostTurnQuicAddress: String?,
    clientQuicEndpoint: String?,
    tlsData: TlsData
  ): ThinClientConnector =
    connect(TurnQuicAction(hostTurnQuicAddress, lifetime, clientQuicEndpoint, tlsData))

  /**
   * Connects to host via relay connection
   *
   * @param lifetime lifetime of the connection
   * @param relayData information about client relay connection
   * @param tlsData information about SSL certificates and keys
   */
  suspend fun connectViaRelay(
    lifetime: Lifetime,
    relayData: RelayData?,
    tlsData: TlsData
  ): ThinClientConnector =
    connect(RelayDataAction(relayData, lifetime, tlsData))
}
