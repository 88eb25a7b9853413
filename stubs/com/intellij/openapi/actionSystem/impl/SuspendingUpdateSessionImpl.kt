// Stand-in for the host platform: an update round over a data context: a group's children are asked once and each
// child's presentation updated once; what it computed stays in its caches ("children", "presentation").
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionUtil
import java.util.concurrent.ConcurrentHashMap

class SuspendingUpdateSessionImpl(private val dataContext: DataContext, private val place: String) : SuspendingUpdateSessionInternal {
  private val children = ConcurrentHashMap<AnAction, List<AnAction>>()
  private val presentations = ConcurrentHashMap<AnAction, Presentation>()

  override fun visitCaches(visitor: (AnAction, String, Any) -> Unit) {
    presentations.forEach { (action, presentation) -> visitor(action, "presentation", presentation) }
    children.forEach { (group, list) -> visitor(group, "children", list) }
  }

  override suspend fun childrenEx(group: ActionGroup): List<AnAction> = children.getOrPut(group) {
    group.getChildren(event(group.templatePresentation.clone())).toList().onEach { presentation(it) }
  }

  override fun presentation(action: AnAction): Presentation = presentations.getOrPut(action) {
    action.templatePresentation.clone().also { ActionUtil.updateAction(action, event(it)) }
  }

  private fun event(presentation: Presentation) = AnActionEvent(dataContext, presentation, place, null)
}
