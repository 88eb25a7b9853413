// Stand-in for the host platform: subscribing to a message bus topic for as long as a lifetime lasts.
@file:JvmName("MessageBusKt")
package com.jetbrains.rd.platform.util

import com.intellij.openapi.util.Disposer
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.Topic
import com.jetbrains.rd.util.lifetime.Lifetime

fun <L : Any> MessageBus.subscribe(lifetime: Lifetime, topic: Topic<L>, handler: L) {
  val connection = connect()
  lifetime.onTermination { Disposer.dispose(connection) }
  connection.subscribe(topic, handler)
}
