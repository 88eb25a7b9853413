/*
 * Adapts a TurnClient to PacketDispatcher: outgoing datagrams go to the client's sendToPeer, and
 * peer data the client delivers is fed into dispatch, subscribed under the given lifetime.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.network.PacketDispatcher
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetSocketAddress

private val logger = Logger.getInstance(TurnDatagramSocketWrapper::class.java)

/** Datagrams to and from peers through a TURN relay: the local address is the relayed one. */
class TurnDatagramSocketWrapper(lifetime: Lifetime, private val turnClient: TurnClient) : PacketDispatcher() {
  // Read from the client on each access rather than captured once, and may be null.
  override val localAddress: InetSocketAddress?
    get() = turnClient.relayedAddress

  init {
    turnClient.onPeerData(lifetime) { peer, bytes -> dispatch(peer, bytes) }
    logger.debug("TURN datagrams through ${turnClient.relayedAddress}")
  }

  // Argument order differs: PacketDispatcher passes bytes first, while TurnClient takes the peer
  // first.
  override fun send(bytes: ByteArray, peer: InetSocketAddress) = turnClient.sendToPeer(peer, bytes)
}
