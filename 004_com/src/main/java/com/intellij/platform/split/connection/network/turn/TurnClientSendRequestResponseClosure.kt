/*
 * Wraps a pending response future as a suspend function, so a TURN request's reply is awaited
 * without blocking a thread.
 */
package com.intellij.platform.split.connection.network.turn

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.await
import org.ice4j.message.Message

/** Suspends until the pending response future completes. */
internal class TurnClientSendRequestResponseClosure(
  private val responseFuture: CompletableFuture<Message>,
) : suspend (CoroutineScope) -> Message {
  override suspend fun invoke(scope: CoroutineScope): Message {
    // If the future completes exceptionally, await rethrows that exception to the caller.
    return responseFuture.await()
  }
}
