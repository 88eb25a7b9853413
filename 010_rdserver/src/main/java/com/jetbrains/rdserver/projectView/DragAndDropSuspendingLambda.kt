/*
 * Packages one drag-and-drop request with its binding as a suspending function of a
 * CoroutineScope, so the request can be run later.
 */
package com.jetbrains.rdserver.projectView

import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndResult
import kotlinx.coroutines.CoroutineScope

class DragAndDropSuspendingLambda(private val binding: BackendProjectViewPaneBinding, private val dndRequest: AbstractRdProjectViewDndAction) : suspend (CoroutineScope) -> AbstractRdProjectViewDndResult?{

  override suspend fun invoke(scope: CoroutineScope): AbstractRdProjectViewDndResult? {
      // Returns the binding's result unchanged, null included.
      return binding.dragAndDropSuspending(dndRequest)
  }

}
