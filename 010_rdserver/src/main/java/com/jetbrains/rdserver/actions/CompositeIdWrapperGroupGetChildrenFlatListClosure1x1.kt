package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSessionInternal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Loads the children of every nested [ActionGroup] of [group] concurrently and returns them as one flat list.
 */
internal class CompositeIdWrapperGroupGetChildrenFlatListClosure1x1(
  private val group: CompositeIdWrapperGroup,
  private val session: SuspendingUpdateSessionInternal
) : suspend (CoroutineScope) -> List<AnAction> {
  override suspend fun invoke(scope: CoroutineScope): List<AnAction> {
    return group.actions
      .filterIsInstance<ActionGroup>()
      .map {
        scope.async {
          session.childrenEx(it)
        }
      }
      .awaitAll()
      .flatten()
  }
}
