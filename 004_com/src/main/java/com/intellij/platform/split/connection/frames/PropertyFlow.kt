package com.intellij.platform.split.connection.frames

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow

/** The states of a [SynchronizedProperty] as a flow: the current one, then each change. */
internal class PropertyFlow(private val property: SynchronizedProperty) : Flow<ConnectionState> {
  override suspend fun collect(collector: FlowCollector<ConnectionState>) {
    callbackFlow {
      val lifetime = LifetimeDefinition()
      // trySend never suspends, so the callback returns at once; the advice lasts as long as this
      // lifetime.
      property.advise(lifetime) { trySend(it) }
      // When collection ends, terminating the lifetime removes the advice.
      awaitClose { lifetime.terminate() }
    }.collect(collector)
  }
}
