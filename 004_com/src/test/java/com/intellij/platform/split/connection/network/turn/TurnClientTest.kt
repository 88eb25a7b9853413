/*
 * Runs a TurnClient against a small TURN server on a loopback datagram socket. It checks the
 * relayed address and expiry the client records, and the signed retry after a 401. The server
 * thread answers each request from the test's own fields, so a test sets realm before it
 * allocates. stop() ends both the client's lifetime and the server.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.DatagramSocketWrapper
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.ice4j.Transport
import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.AttributeFactory
import org.ice4j.attribute.ErrorCodeAttribute
import org.ice4j.attribute.MessageIntegrityAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.message.Request
import org.ice4j.security.LongTermCredential
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import kotlin.concurrent.thread

class TurnClientTest {
  private val lifetime = LifetimeDefinition()
  private val loopback = InetAddress.getLoopbackAddress()
  private val relayed = TransportAddress("127.0.0.1", 40000, Transport.UDP)

  @Volatile
  private var realm: String? = null

  // a TURN server on the loopback address that grants every allocation the relayed address above, for 600 seconds;
  // with a realm, only an allocation signed with user/secret of that realm: an unsigned one is answered 401
  private val server = DatagramSocket(0, loopback).also { socket ->
    thread(isDaemon = true) {
      val buffer = ByteArray(2048)
      while (true) {
        val packet = DatagramPacket(buffer, buffer.size)
        // Closing the socket in stop() makes receive throw, and that ends the server thread.
        runCatching { socket.receive(packet) }.onFailure { return@thread }
        val request = Message.decode(packet.data, 0, packet.length) as Request
        val client = TransportAddress(packet.address, packet.port, Transport.UDP)
        val response = if (realm == null || signed(request, packet)) MessageFactory.createAllocationResponse(request, client, relayed, 600)
        else MessageFactory.createAllocationErrorResponse(ErrorCodeAttribute.UNAUTHORIZED).apply {
          putAttribute(AttributeFactory.createRealmAttribute(realm!!.toByteArray()))
          putAttribute(AttributeFactory.createNonceAttribute("n1".toByteArray()))
        }
        // The response carries the request's transaction ID so the client can match it to its
        // request.
        response.setTransactionID(request.transactionID)
        val bytes = response.encode(null)
        socket.send(DatagramPacket(bytes, bytes.size, packet.socketAddress))
      }
    }
  }

  // the message integrity (the request's last attribute) is the HMAC of what precedes it under MD5(user:realm:secret)
  private fun signed(request: Request, packet: DatagramPacket): Boolean {
    // An unsigned request fails before any hashing.
    if (request.getAttribute(Attribute.MESSAGE_INTEGRITY) == null) return false
    val key = MessageDigest.getInstance("MD5").digest("user:$realm:secret".toByteArray())
    // The last 20 bytes are the HMAC-SHA1 value and the 4 bytes before them are the attribute
    // header. So for a 100-byte packet, bytes 80 to 99 are compared with the HMAC of bytes 0 to
    // 75.
    val end = packet.length - 20
    return MessageIntegrityAttribute.calculateHmacSha1(packet.data, 0, end - 4, key).contentEquals(packet.data.copyOfRange(end, packet.length))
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
    // The timeout turns an unanswered request into a failure instead of a hang.
    withTimeout(10_000) { client.allocate() }
    assertEquals(relayed, client.relayedAddress)
    // The server grants 600 seconds, so the expiry must lie more than 590 seconds ahead, which
    // leaves 10 seconds of slack.
    assertTrue(client.allocationExpiresAtMillis > System.currentTimeMillis() + 590_000)
  }

  @Test
  fun anUnauthorizedAllocationIsMadeAgainWithTheCredential() = runBlocking {
    // This is set before the client sends anything, so the server thread reads the volatile field
    // and answers the first request with 401.
    realm = "loopback"
    val socket = DatagramSocketWrapper(lifetime, DatagramSocket(0, loopback))
    // The credential's user and secret match what signed() expects, so the retry is granted.
    val client = TurnClient(lifetime, socket, InetSocketAddress(loopback, server.localPort), LongTermCredential("user", "secret"))
    withTimeout(10_000) { client.allocate() }
    assertEquals(relayed, client.relayedAddress)
  }
}
