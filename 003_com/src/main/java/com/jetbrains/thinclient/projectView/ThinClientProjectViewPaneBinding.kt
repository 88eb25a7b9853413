package com.jetbrains.thinclient.projectView

import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.ProjectViewPaneModel
import com.jetbrains.codeWithMe.model.RdProjectViewNavigation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableList
import kotlinx.coroutines.delay

/**
 * The client's side of a project view pane the backend shows it: the nodes come in [model]; expanding a node asks
 * the backend for its children, opening and dropping are requests to it.
 */
class ThinClientProjectViewPaneBinding(val project: Project, val model: ProjectViewPaneModel, val lifetime: Lifetime) {
  /** The nodes whose children the backend has sent (null: the root, whose children come unasked). */
  val nodesWithChildrenLoaded: MutableSet<Int?> = hashSetOf(null)

  init {
    // Each id the backend adds to expanded marks that node's children as sent. Removals are
    // ignored, so a node once loaded stays loaded.
    model.expanded.advise(lifetime) { event ->
      if (event is IViewableList.Event.Add) synchronized(nodesWithChildrenLoaded) { nodesWithChildrenLoaded.add(event.newValue) }
    }
  }

  /**
   * Guarded by the set's own lock, as the writes in init are.
   */
  fun isChildrenLoaded(id: Int?): Boolean = synchronized(nodesWithChildrenLoaded) { id in nodesWithChildrenLoaded }

  /** Asks the backend for the children of node [parentId] and waits until they have come. */
  suspend fun waitUntilChildrenLoaded(parentId: Int?) {
    val loaded = ThinClientProjectViewPaneBindingWaitUntilChildrenLoadedClosure2(this, parentId)
    if (loaded(Unit)) return
    // The root is never asked for, since its children come unasked.
    if (parentId != null) model.expand.fire(parentId)
    // Polls every 10 ms with no time limit. If the children never come, only cancelling the
    // calling coroutine ends the wait.
    while (!loaded(Unit)) delay(10)
  }

  /** Opens the nodes (in a split on the right when asked). */
  fun navigate(ids: List<Int>, requestFocus: Boolean, openInRightSplit: Boolean = false) {
    // One request per node, in list order.
    for (id in ids) model.navigate.fire(RdProjectViewNavigation(id, requestFocus, openInRightSplit))
  }

  fun dragAndDrop(action: AbstractRdProjectViewDndAction) {
    model.dragAndDrop.fire(action)
  }
}
