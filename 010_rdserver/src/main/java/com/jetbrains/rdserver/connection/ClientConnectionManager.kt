package com.jetbrains.rdserver.connection

import com.intellij.platform.split.connection.m.p
import com.jetbrains.rdserver.handshake.Handshake
import com.jetbrains.rdserver.handshake.HandshakeState
import java.util.concurrent.CompletableFuture

/**
 * The backend's manager of client connections: it decides whether a client
 * that connects may join, and hears each handshake end.
 */
interface ClientConnectionManager {
  /** Completes [state] with the decision for [remoteId]: at once, or after asking the user. */
  fun askForConfirmationIfNeeded(remoteId: String, descriptor: Descriptor, wire: p, state: CompletableFuture<HandshakeState>)

  fun onHandshakeTerminated(handshake: Handshake)

  /** Resumes a suspended forwarding call (obfuscated leftover; its arguments come from the saved state). */
  suspend fun m(first: Any?, second: Any?, third: Any?, flag: Boolean): Any?
}

/** Who connects: the client's id and address. */
class Descriptor(val remoteId: String, val remoteAddress: String)
