package com.intellij.platform.split.connection.flow

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

/** A named flow of connection events. */
class ConnectionEvents<T>(val name: String, val flow: MutableSharedFlow<T>)

/** A named channel of connection events. */
class ChannelWrapper<T>(val name: String, val channel: Channel<T>)

/** Hands each item to [onItem]; a failure of the handler goes to [onError]. */
class SubscriptionCollector(private val onItem: (Any?) -> Unit, private val onError: (Throwable) -> Unit) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    try {
      onItem(value)
    }
    catch (e: Throwable) {
      // A failing item goes to onError, and collecting carries on with the next.
      onError(e)
    }
  }
}
