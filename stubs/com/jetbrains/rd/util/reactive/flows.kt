// Stand-in for the rd framework: reactive sources seen as coroutine flows.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** A flow of the values the source hands out while the flow is collected. */
fun <T> ISource<T>.asFlow(): Flow<T> = callbackFlow {
  val collecting = LifetimeDefinition()
  advise(collecting) { trySend(it) }
  awaitClose { collecting.terminate() }
}
