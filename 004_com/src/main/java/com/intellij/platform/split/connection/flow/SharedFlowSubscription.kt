/*
 * Feeds the source's flow into a SubscriptionCollector built from the item and error callbacks;
 * run suspends for as long as collect does.
 */
package com.intellij.platform.split.connection.flow

class SharedFlowSubscription(
  private val source: ConnectionEvents<*>,
  private val onItem: (Any?) -> Unit,
  private val onError: (Throwable) -> Unit
) {
  suspend fun run() {
    val collector = SubscriptionCollector(onItem, onError)
    source.flow.collect(collector)
  }
}
