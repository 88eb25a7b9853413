package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSessionInternal
import kotlinx.coroutines.coroutineScope

/** Several actions a client shows as one group, under one id of its own. */
class CompositeIdWrapperGroup(val id: String, val actions: List<AnAction>) : ActionGroup() {
  /**
   * The children are the given list in its order, whatever the event. The array is a fresh one on
   * each call, so callers cannot change [actions] through it.
   */
  override fun getChildren(e: AnActionEvent): Array<AnAction> = actions.toTypedArray()

  /** The children of every group among [actions], updated in [session], as one list. */
  suspend fun getChildrenFlatList(session: SuspendingUpdateSessionInternal): List<AnAction> =
    coroutineScope { CompositeIdWrapperGroupGetChildrenFlatListClosure1x1(this@CompositeIdWrapperGroup, session)(this) }
}
