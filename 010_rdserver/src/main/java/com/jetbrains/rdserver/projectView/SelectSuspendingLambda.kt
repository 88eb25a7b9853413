/*
 * Defers a selection by an optional id as a suspending function of a CoroutineScope, passing the
 * id, null included, to the binding.
 */
package com.jetbrains.rdserver.projectView

import kotlinx.coroutines.CoroutineScope

class SelectSuspendingLambda(private val binding: BackendProjectViewPaneBinding, private val id: kotlin.Int?) : suspend (CoroutineScope) -> Unit{

  override suspend fun invoke(scope: CoroutineScope): Unit  {
      binding.selectSuspending(id)
  }

}
