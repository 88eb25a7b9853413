package com.intellij.platform.split.connection.jobs

import com.intellij.platform.split.connection.frames.protocol.messages.ConnectionResult
import com.intellij.platform.split.connection.runtime.coroutines.ConnectionCoroutines
import com.intellij.platform.split.connection.scheduling.SessionHandle
import java.nio.channels.ByteChannel
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.future.future

/** A transport an endpoint has opened, with the session that runs over it. */
class ConnectResult(
  val name: String,
  val transport: ByteChannel,
  val sessionHandle: SessionHandle = SessionHandle(),
) {
  /** The session's handshake, started on first use (once a frame channel is attached). */
  val connectionStart: CompletableFuture<ConnectionResult> by lazy {
    // lazy makes every caller share one future, so the handshake runs once, on the IO dispatcher
    // in the shared supervisor scope.
    ConnectionCoroutines.instance().scope().future(ConnectionCoroutines.context()) { ConnectionStartLambda(this@ConnectResult)(this) }
  }

  override fun toString(): String = name
}
