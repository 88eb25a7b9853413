package com.jetbrains.thinclient.link

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.thinclient.connection.ConnectionState
import com.jetbrains.thinclient.lifetime.SessionFingerprintWriter
import java.net.URI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/** A request to the link loop. */
sealed interface LoopRequest

/** What a link's connection is asked with: who connects, and where to. */
data class ConnectionFlowArguments(val userName: String, val url: URI)

/**
 * Follows the links this client is asked to open, one connection at a time: a new link's address replaces the running
 * connection's, a disconnect request ends it.
 */
class LinkConnectionLoop(val userName: String, private val scope: CoroutineScope) {
  /**
   * With unlimited capacity, trySend in request never fails for lack of space. It fails only once
   * terminate has closed the channel, and the request is then dropped.
   */
  private val requests = Channel<LoopRequest>(Channel.UNLIMITED)

  class NewConnection(val url: URI) : LoopRequest

  object Disconnect : LoopRequest

  class ConnectionProcess(val urlFlow: MutableStateFlow<ConnectionState>, val job: Job)

  fun request(request: LoopRequest) {
    requests.trySend(request)
  }

  /** Handles the requests until [terminate]. */
  suspend fun run(loopScope: CoroutineScope) {
    // The refs let the collector keep the running connection and the last link between requests.
    val lastConnection = Ref.ObjectRef<ConnectionProcess?>()
    val lastLink = Ref.ObjectRef<URI?>()
    requests.receiveAsFlow().collect(ConnectionTrackerCollector(lastConnection, lastLink, this, loopScope))
  }

  /** Connects through [response]'s backend for as long as [urlFlow] gives its address. */
  internal suspend fun trackConnection(urlFlow: MutableStateFlow<ConnectionState>, response: SessionFingerprintWriter) {
    // The scheme is recorded before run, so it is already set while the connection is made.
    linkFlowType = urlFlow.value.uri().scheme
    // run must finish before setUserNameAndConnect, which then connects under this loop's user
    // name.
    response.run()
    response.setUserNameAndConnect(urlFlow, userName)
  }

  fun terminate() {
    // Closing the channel first stops new requests before the scope and its connections are
    // cancelled.
    requests.close()
    scope.cancel()
  }

  companion object {
    val logger: Logger = Logger.getInstance(LinkConnectionLoop::class.java)
  }
}
