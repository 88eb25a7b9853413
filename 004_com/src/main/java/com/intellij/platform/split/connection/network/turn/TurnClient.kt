/*
 * Runs the client side of TURN over a shared datagram socket. Each request gets a transaction id,
 * and a future for it is registered under that id in hex before sending. The server-packet handler
 * completes that future, or for channel-data packets passes the payload to the registered peer
 * handlers. The results of allocate, permission, bind and refresh requests are processed by
 * closures chosen by whether an authentication session already exists. Relayed address, expiry
 * times and channel bindings are kept in concurrent or volatile fields.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.turn.attribute.TurnAttributeCollector
import com.intellij.platform.split.connection.network.turn.data.ChannelInfo
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import kotlinx.coroutines.coroutineScope
import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.ErrorCodeAttribute
import org.ice4j.attribute.NonceAttribute
import org.ice4j.attribute.RealmAttribute
import org.ice4j.attribute.XorRelayedAddressAttribute
import org.ice4j.message.ChannelData
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.message.Request
import org.ice4j.security.LongTermCredential
import org.ice4j.security.LongTermCredentialSession
import org.ice4j.stack.StunStack
import org.ice4j.stack.TransactionID

/**
 * A TURN client over [socket]: allocates a relayed address on [server], lets peers reach it (permissions and channels)
 * and exchanges channel data with them. With a [credential], a request the server refuses as unauthorized (or with a
 * stale nonce) is sent again with the credential, the server's realm and its nonce, and so is every later request.
 */
class TurnClient(
  private val lifetime: Lifetime,
  private val socket: IDatagramSocketWrapper,
  private val server: InetSocketAddress,
  private val credential: LongTermCredential? = null,
) {
  /**
   * Waiting requests keyed by hex transaction id. exchange always removes its entry, so a late
   * answer finds nothing and is ignored.
   */
  private val pending = ConcurrentHashMap<String, CompletableFuture<Message>>()
  /**
   * Maps channel numbers to peers in both directions of use: sending looks up a peer's channel,
   * and receiving maps a channel number back to its peer.
   */
  private val channels = ConcurrentHashMap<Char, ChannelInfo>()
  /**
   * Maps each peer to the wall-clock millisecond at which its permission lapses.
   */
  private val permissions = ConcurrentHashMap<InetSocketAddress, Long>()
  /**
   * Copy-on-write, so handlers can be added or removed while a packet is being delivered.
   */
  private val peerDataHandlers = CopyOnWriteArrayList<(InetSocketAddress, ByteArray) -> Unit>()

  // the realm and nonce the server gave with the credential; the stack signs requests with their key
  @Volatile
  private var authentication: LongTermCredentialSession? = null
  /**
   * Encodes requests. Every new authentication session is registered with its credentials manager.
   */
  private val stunStack = StunStack()

  @Volatile
  var relayedAddress: TransportAddress? = null
    private set

  @Volatile
  var allocationExpiresAtMillis: Long = 0
    private set

  init {
    // Subscribes onServerPacket to packets from the server address for as long as lifetime lasts.
    socket.adviseOnSpecificAddressPackets(lifetime, server) { onServerPacket(it) }
  }

  suspend fun allocate(): Message {
    val response = sendRequest(MessageFactory.createAllocateRequest())
    // authentication is checked after sendRequest returns. If the first allocate was refused and
    // retried with the credential, the session already exists, so the with-auth closure handles
    // the answer.
    return if (authentication == null) TurnClientAllocateTurnRequestClosure1x1(this).invoke(response)
    else TurnClientAllocateWithAuthTurnRequestClosure1x1(this).invoke(response)
  }

  suspend fun createPermission(peer: TransportAddress): Message =
    TurnClientCreatePermissionRequestClosure1x1(this, peer).invoke(sendRequest(MessageFactory.createCreatePermissionRequest(peer, newTransactionId())))

  suspend fun bindChannel(channelNumber: Char, peer: TransportAddress): Message {
    val response = sendRequest(MessageFactory.createChannelBindRequest(channelNumber, peer, newTransactionId()))
    return if (authentication == null) TurnClientChannelBindRequestClosure1x1(this, channelNumber, peer).invoke(response)
    else TurnClientChannelBindWithNonceRequestClosure1x1(this, channelNumber, peer).invoke(response)
  }

  suspend fun refresh(): Message {
    val response = sendRequest(MessageFactory.createRefreshRequest())
    return if (authentication == null) TurnClientRefreshAllocationRequestClosure1x1(this).invoke(response)
    else TurnClientRefreshWithNonceRequestClosure1x1(this).invoke(response)
  }

  /**
   * Sends [request] to the server and waits for its answer; an error answer is a [TurnError]. An unauthorized or
   * stale-nonce answer is retried once, after the retry delay, with the credential and the server's new nonce.
   */
  suspend fun sendRequest(request: Request): Message {
    // Without an id, the answer could not be matched in pending.
    if (request.transactionID == null) request.setTransactionID(newTransactionId())
    // Once a session exists, every request carries its attributes on the first try.
    authentication?.addAttributes(request)
    var message = exchange(request)
    val error = (message.getAttribute(Attribute.ERROR_CODE) as ErrorCodeAttribute?)?.errorCode
    // Only requests with a credential are retried; without one, the refusal reaches the success
    // check below and throws.
    if (credential != null && (error == ErrorCodeAttribute.UNAUTHORIZED || error == ErrorCodeAttribute.STALE_NONCE)) {
      val realm = (message.getAttribute(Attribute.REALM) as RealmAttribute?)?.realm
      // An existing session is reused only when its realm matches the server's realm; otherwise a
      // new session is created and registered.
      val session = authentication?.takeIf { it.realmEquals(realm) }
        ?: LongTermCredentialSession(credential, realm).also { stunStack.credentialsManager.registerAuthority(it) }
      session.setNonce((message.getAttribute(Attribute.NONCE) as NonceAttribute?)?.nonce)
      authentication = session
      coroutineScope { TurnClientRetryLambda().invoke(this) }
      // The retry is a new transaction, so it needs a fresh id; the refused exchange has already
      // removed its entry.
      request.setTransactionID(newTransactionId())
      session.addAttributes(request)
      // There is only one retry: a second refusal goes on to the success check.
      message = exchange(request)
    }
    if (!Message.isSuccessResponseType(message.messageType)) throw TurnError("TURN request ${request.messageType.code} refused")
    return message
  }

  private suspend fun exchange(request: Request): Message {
    val response = CompletableFuture<Message>()
    val key = request.transactionID.toHex()
    // The entry is registered before sending, so an answer that arrives immediately still finds
    // its future.
    pending[key] = response
    try {
      socket.send(request.encode(stunStack), server)
      return coroutineScope { TurnClientSendRequestResponseClosure(response).invoke(this) }
    }
    finally {
      // Runs on success, failure or cancellation, so pending never keeps stale entries.
      pending.remove(key)
    }
  }

  fun activateAllocationFromSuccessResponse(message: Message) {
    val relayed = message.getAttribute(Attribute.XOR_RELAYED_ADDRESS) as XorRelayedAddressAttribute?
      ?: throw TurnError("Allocation answer without a relayed address")
    // The relayed address is XOR-encoded with the answer's transaction id, so that id is needed to
    // decode it.
    relayedAddress = relayed.getAddress(message.transactionID)
    updateAllocationLifetime(TurnAttributeCollector.getLifetime(message))
  }

  fun updateAllocationLifetime(lifetimeSeconds: Int) {
    // For example, a lifetime of 600 s starting at time T gives T + 600000 ms; the arithmetic is
    // done in Long to avoid Int overflow.
    allocationExpiresAtMillis = System.currentTimeMillis() + lifetimeSeconds * 1000L
  }

  fun updatePeerPermissions(peer: TransportAddress) {
    permissions[peer] = System.currentTimeMillis() + PERMISSION_LIFETIME_MILLIS
  }

  /**
   * An existing binding is kept, so binding a number again to another peer returns the old
   * ChannelInfo unchanged.
   */
  fun getOrPutChannelInfo(channelNumber: Char, peer: InetSocketAddress): ChannelInfo =
    channels.computeIfAbsent(channelNumber) { ChannelInfo(channelNumber, peer) }

  /** Sends [bytes] to [peer] through its bound channel. */
  fun sendToPeer(peer: InetSocketAddress, bytes: ByteArray) {
    // Searches bindings by peer; with no bound channel the send throws rather than sending
    // unwrapped data.
    val channel = channels.values.firstOrNull { it.peer == peer } ?: throw TurnError("No channel bound to $peer")
    val data = ChannelData()
    data.channelNumber = channel.number
    data.data = bytes
    socket.send(data.encode(), server)
  }

  fun onPeerData(lifetime: Lifetime, handler: (InetSocketAddress, ByteArray) -> Unit) {
    // The handler is added only if lifetime is still alive, and it is removed when lifetime ends.
    if (lifetime.onTerminationIfAlive { peerDataHandlers.remove(handler) }) peerDataHandlers.add(handler)
  }

  private fun onServerPacket(bytes: ByteArray) {
    // Leading bits 01 mark ChannelData framing; STUN messages start with 00, so any other packet
    // is decoded as STUN.
    if (bytes.size >= 4 && bytes[0].toInt() and 0xC0 == 0x40) {
      // channel data: two bytes of channel number, two of length, then the data
      val number = (((bytes[0].toInt() and 0xFF) shl 8) or (bytes[1].toInt() and 0xFF)).toChar()
      // For example, the header bytes 40 01 00 03 give channel 0x4001 and a length of 3.
      val length = ((bytes[2].toInt() and 0xFF) shl 8) or (bytes[3].toInt() and 0xFF)
      // Data on an unbound channel is dropped.
      val peer = channels[number]?.peer ?: return
      // The length is clamped to the bytes actually present, so a short packet delivers what
      // arrived.
      val data = bytes.copyOfRange(4, minOf(bytes.size, 4 + length))
      peerDataHandlers.forEach { it(peer, data) }
      return
    }
    val message = Message.decode(bytes, 0, bytes.size)
    // An answer with no waiting request is ignored.
    pending[message.transactionID.toHex()]?.complete(message)
  }

  private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

  companion object {
    private const val PERMISSION_LIFETIME_MILLIS: Long = 5 * 60 * 1000

    /**
     * Generates random ids at the RFC 5389 length, one per request or retry.
     */
    private fun newTransactionId(): ByteArray = Random.nextBytes(TransactionID.RFC5389_TRANSACTION_ID_LENGTH)
  }
}
