/*
 * Receives UDP datagrams on a daemon thread and routes each one to the handlers subscribed for its
 * sender, falling back to catch-all handlers. PacketDispatcher holds both handler registries, and
 * DatagramSocketWrapper adds the socket, the receive loop and sending. Each handler is removed
 * when its own Lifetime ends, and ending the wrapper's lifetime closes the socket, which stops the
 * loop.
 */
package com.intellij.platform.split.connection.network

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.lifetime.Lifetime
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

private val LOG: Logger = Logger.getInstance(DatagramSocketWrapper::class.java)

/** A datagram socket whose incoming packets go to the handlers advised for their sender, or else to the general ones. */
interface IDatagramSocketWrapper {
  val localAddress: InetSocketAddress?

  fun send(bytes: ByteArray, peer: InetSocketAddress)

  fun adviseOnSpecificAddressPackets(lifetime: Lifetime, address: InetSocketAddress, handler: (ByteArray) -> Unit)

  fun adviseOnRemainingPackets(lifetime: Lifetime, handler: (InetSocketAddress, ByteArray) -> Unit)
}

/** Hands each received packet to the handlers of its sender, or to the general handlers when its sender has none. */
abstract class PacketDispatcher : IDatagramSocketWrapper {
  /**
   * Address entries are never removed, so a sender whose handlers all ended keeps an empty list
   * here.
   */
  private val byAddress = ConcurrentHashMap<InetSocketAddress, CopyOnWriteArrayList<(ByteArray) -> Unit>>()
  private val remaining = CopyOnWriteArrayList<(InetSocketAddress, ByteArray) -> Unit>()

  override fun adviseOnSpecificAddressPackets(lifetime: Lifetime, address: InetSocketAddress, handler: (ByteArray) -> Unit) {
    val handlers = byAddress.computeIfAbsent(address) { CopyOnWriteArrayList() }
    // The removal callback is registered first, and the handler is added only if that succeeded,
    // so an already-ended lifetime never leaves a handler behind.
    if (lifetime.onTerminationIfAlive { handlers.remove(handler) }) handlers.add(handler)
  }

  override fun adviseOnRemainingPackets(lifetime: Lifetime, handler: (InetSocketAddress, ByteArray) -> Unit) {
    if (lifetime.onTerminationIfAlive { remaining.remove(handler) }) remaining.add(handler)
  }

  protected fun dispatch(sender: InetSocketAddress, bytes: ByteArray) {
    val handlers = byAddress[sender]
    // An empty list counts as absent, so those packets go to the general handlers.
    if (!handlers.isNullOrEmpty()) handlers.forEach { it(bytes) }
    else remaining.forEach { it(sender, bytes) }
  }
}

/** A UDP socket; a daemon thread receives its packets until the lifetime ends. */
class DatagramSocketWrapper(lifetime: Lifetime, private val socket: DatagramSocket) : PacketDispatcher() {
  override val localAddress: InetSocketAddress?
    get() = socket.localSocketAddress as InetSocketAddress?

  init {
    val receiver = thread(isDaemon = true, name = "UDP receiver ${socket.localSocketAddress}") {
      // One buffer is reused for every receive and holds any UDP payload.
      val buffer = ByteArray(65536)
      while (!socket.isClosed) {
        val packet = DatagramPacket(buffer, buffer.size)
        try {
          socket.receive(packet)
        }
        catch (e: IOException) {
          // A closed socket makes receive throw, which is the normal exit and is not logged.
          if (!socket.isClosed) LOG.warn("Receiving failed on ${socket.localSocketAddress}", e)
          break
        }
        // Copying is needed because the next receive overwrites the shared buffer.
        dispatch(packet.socketAddress as InetSocketAddress, packet.data.copyOfRange(packet.offset, packet.offset + packet.length))
      }
    }
    lifetime.onTermination {
      socket.close()
      receiver.interrupt()
    }
  }

  override fun send(bytes: ByteArray, peer: InetSocketAddress) = socket.send(DatagramPacket(bytes, bytes.size, peer))
}
