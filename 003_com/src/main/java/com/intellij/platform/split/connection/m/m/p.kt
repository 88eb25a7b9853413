package com.intellij.platform.split.connection.m.m

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.frames.protocol.messages.ConnectionEstablished
import com.intellij.platform.split.connection.jobs.ConnectResult
import kotlin.time.Duration
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withTimeoutOrNull

/** The backend took a client back on a new transport (obfuscated leftover). */
class I(val clientId: ClientId)

/** The backend refused to take a client back on a new transport (obfuscated leftover). */
class h(val clientId: ClientId)

/**
 * Asks to go on with a client's session over a new transport (obfuscated leftover): the transport's handshake answer
 * within [m]'s timeout tells; null when none came.
 */
object p {
  private val log = Logger.getInstance(p::class.java)

  suspend fun m(clientId: ClientId, timeout: Duration, transport: ConnectResult): Any? {
    // When no answer comes within the timeout, the result is null rather than an exception. A
    // connectionStart that completes exceptionally still throws from await.
    val answer = withTimeoutOrNull(timeout) { transport.connectionStart.await() }
    log.info("reconnect of $clientId over ${transport.name}: $answer")
    // Any answer other than ConnectionEstablished, including null, is treated as no answer and
    // gives null.
    return when (answer) {
      is ConnectionEstablished -> if (answer.isSuccessful) I(clientId) else h(clientId)
      else -> null
    }
  }
}
