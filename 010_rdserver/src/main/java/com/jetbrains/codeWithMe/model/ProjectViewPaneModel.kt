package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.ViewableMap

/** A node of a project view pane as a client shows it: a file under its parent node. */
data class RdProjectViewNode(val id: Int, val parentId: Int?, val name: String, val fileId: RdFileId, val isLeaf: Boolean,
                             val dndTargetType: RdDndTargetType = RdDndTargetType.Default)

/** A client opens a node (in a split on the right when asked). */
data class RdProjectViewNavigation(val nodeId: Int, val requestFocus: Boolean, val openInRightSplit: Boolean = false)

/** A client selects a file in the pane, by its id or by its path under the project's folder. */
sealed class RdProjectViewSelectFromFrontend(val requestFocus: Boolean)

/**
 * Selects a file by its file id.
 */
class RdProjectViewSelectByFileId(val fileId: RdFileId, requestFocus: Boolean) : RdProjectViewSelectFromFrontend(requestFocus)

/**
 * Selects a file by its path under the project's folder.
 */
class RdProjectViewSelectByPath(val path: String, requestFocus: Boolean) : RdProjectViewSelectFromFrontend(requestFocus)

/** A client drops something on a node: the drop's action and where it goes relative to the node. */
abstract class AbstractRdProjectViewDndAction(val targetId: Int, val actionType: RdDndActionType, val orderType: RdDndOrderType)

/** Nodes of the pane dropped on a node of it. */
class DndItemsInsideSelf(val draggedIds: List<Int>, targetId: Int, actionType: RdDndActionType, orderType: RdDndOrderType) :
  AbstractRdProjectViewDndAction(targetId, actionType, orderType)

/** Files of the client's machine (their paths there) dropped on a node. */
class DndFileFromClientFsToBackend(val paths: List<String>, targetId: Int, actionType: RdDndActionType, orderType: RdDndOrderType) :
  AbstractRdProjectViewDndAction(targetId, actionType, orderType)

/** How a drop ended. */
abstract class AbstractRdProjectViewDndResult

/**
 * The drop succeeded and carries nothing more.
 */
class RdProjectViewDndDone : AbstractRdProjectViewDndResult()

/**
 * The drop failed; message says why.
 */
class RdProjectViewDndFailed(val message: String) : AbstractRdProjectViewDndResult()

/** A project view pane as a client shows it (its id, name, order, icon, context menu's group, whether drops are taken): the nodes it was sent, the expanded ones, the selected one. */
class ProjectViewPaneModel(
  val id: String = "ProjectPane",
  val name: String = "Project",
  val weight: Int = 0,
  val icon: IconModel? = null,
  val popupActionGroup: String = "ProjectViewPopupMenu",
  val dndEnabled: Boolean = true,
) {
  /**
   * Nodes are keyed by their id; a node's parentId refers to another key of this map.
   */
  val nodes: ViewableMap<Int, RdProjectViewNode> = ViewableMap()
  val expanded: ViewableList<Int> = ViewableList()
  /**
   * Null while no node is selected; it starts that way.
   */
  val selection: Property<Int?> = Property(null)
  /**
   * Carries no value: only the event counts.
   */
  val focusRequested: Signal<Unit> = Signal()

  /** The client's requests: expanding a node, opening nodes, dropping on a node (answered on [dndResult]). */
  val expand: Signal<Int> = Signal()
  /**
   * Each navigation names one node by id.
   */
  val navigate: Signal<RdProjectViewNavigation> = Signal()
  /**
   * Drops arrive here; each drop's result is sent back on dndResult.
   */
  val dragAndDrop: Signal<AbstractRdProjectViewDndAction> = Signal()
  /**
   * Either RdProjectViewDndDone or RdProjectViewDndFailed with its message.
   */
  val dndResult: Signal<AbstractRdProjectViewDndResult> = Signal()

  /** Expanding the nodes down to a path under the project's folder, or to a file: answered with its node's number (-1: none). */
  val expandByPath: RdCall<String, Int> = RdCall(FrameworkMarshallers.String, FrameworkMarshallers.Int)
  /**
   * RdFileId serves as its own marshaller for the request.
   */
  val expandByFileId: RdCall<RdFileId, Int> = RdCall(RdFileId, FrameworkMarshallers.Int)

  /** Selecting a file by its id or path (expanding the nodes down to it), or a node by its number (null: none). */
  val selectFromFrontend: Signal<RdProjectViewSelectFromFrontend> = Signal()
  /**
   * A null value clears the selection.
   */
  val select: Signal<Int?> = Signal()
}

/** The project view pane a client shows for a project. */
val Solution.projectViewPaneModel: ProjectViewPaneModel
  get() = getOrCreateExtension(ProjectViewPaneModel::class) { ProjectViewPaneModel() }
