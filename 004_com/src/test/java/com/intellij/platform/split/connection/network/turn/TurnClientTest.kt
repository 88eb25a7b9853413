package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.DatagramSocketWrapper
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.ice4j.Transport
import org.ice4j.TransportAddress
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.message.Request
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.concurrent.thread

class TurnClientTest {
  private val lifetime = LifetimeDefinition()
  private val loopback = InetAddress.getLoopbackAddress()
  private val relayed = TransportAddress("127.0.0.1", 40000, Transport.UDP)

  // a TURN server on the loopback address that grants every allocation the relayed address above, for 600 seconds
  private val server = DatagramSocket(0, loopback).also { socket ->
    thread(isDaemon = true) {
      val buffer = ByteArray(2048)
      val packet = DatagramPacket(buffer, buffer.size)
      socket.receive(packet)
      val request = Message.decode(packet.data, 0, packet.length) as Request
      val client = TransportAddress(packet.address, packet.port, Transport.UDP)
      val response = MessageFactory.createAllocationResponse(request, client, relayed, 600)
      response.setTransactionID(request.transactionID)
      val bytes = response.encode(null)
      socket.send(DatagramPacket(bytes, bytes.size, packet.socketAddress))
    }
  }

  @AfterEach
  fun stop() {
    lifetime.terminate()
    server.close()
  }

  @Test
  fun allocationTakesTheRelayedAddressAndLifetimeFromTheAnswer() = runBlocking {
    val socket = DatagramSocketWrapper(lifetime, DatagramSocket(0, loopback))
    val client = TurnClient(lifetime, socket, InetSocketAddress(loopback, server.localPort))
    withTimeout(10_000) { client.allocate() }
    assertEquals(relayed, client.relayedAddress)
    assertTrue(client.allocationExpiresAtMillis > System.currentTimeMillis() + 590_000)
  }
}
