// Stand-in for the host platform: an update round with its caches: each action's presentation and each group's children.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction

interface SuspendingUpdateSessionInternal : SuspendingUpdateSession {
  /** Visits what the round computed: the action, what kind of value it is (its cache's name) and the value. */
  fun visitCaches(visitor: (AnAction, String, Any) -> Unit)

  /** The group's children, updated. */
  suspend fun childrenEx(group: ActionGroup): List<AnAction>
}
