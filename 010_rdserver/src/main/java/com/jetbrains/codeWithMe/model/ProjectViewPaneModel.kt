package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.ViewableMap

/** A node of a project view pane as a client shows it: a file under its parent node. */
data class RdProjectViewNode(val id: Int, val parentId: Int?, val name: String, val fileId: RdFileId, val isLeaf: Boolean)

/** A client opens a node. */
data class RdProjectViewNavigation(val nodeId: Int, val requestFocus: Boolean)

/** A client selects a file in the pane, by its id or by its path under the project's folder. */
sealed class RdProjectViewSelectFromFrontend(val requestFocus: Boolean)

class RdProjectViewSelectByFileId(val fileId: RdFileId, requestFocus: Boolean) : RdProjectViewSelectFromFrontend(requestFocus)

class RdProjectViewSelectByPath(val path: String, requestFocus: Boolean) : RdProjectViewSelectFromFrontend(requestFocus)

/** A client drops nodes on a node. */
abstract class AbstractRdProjectViewDndAction(val draggedIds: List<Int>, val targetId: Int)

/** The dropped nodes' files move into the target's folder. */
class RdProjectViewDndMove(draggedIds: List<Int>, targetId: Int) : AbstractRdProjectViewDndAction(draggedIds, targetId)

/** How a drop ended. */
abstract class AbstractRdProjectViewDndResult

class RdProjectViewDndDone : AbstractRdProjectViewDndResult()

class RdProjectViewDndFailed(val message: String) : AbstractRdProjectViewDndResult()

/** A project view pane as a client shows it: the nodes it was sent, the expanded ones, the selected one. */
class ProjectViewPaneModel {
  val nodes: ViewableMap<Int, RdProjectViewNode> = ViewableMap()
  val expanded: ViewableList<Int> = ViewableList()
  val selection: Property<Int?> = Property(null)
  val focusRequested: Signal<Unit> = Signal()
}
