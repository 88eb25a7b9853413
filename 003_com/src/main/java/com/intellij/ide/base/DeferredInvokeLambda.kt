/*
 * Adapts a Java Function into a suspending lambda that maps an awaited deferred value.
 */
package com.intellij.ide.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import java.util.function.Function

/** Awaits [deferred] and passes its result to [function]. */
private class DeferredInvokeLambda(
  private val function: Function<Any?, Any?>,
  private val deferred: Deferred<*>,
) : suspend (CoroutineScope) -> Any? {

  override suspend fun invoke(scope: CoroutineScope): Any? {
    // The scope is unused; await suspends until completion and rethrows a failure.
    val r = deferred.await()
    return function.apply(r)
  }
}
