// Stand-in for the frontend platform: a drop target on a project view pane's tree: the dragged object and the node
// under the drop point become the source and target the subclass takes; the drop's action and where it goes (inside
// the node, or after it when the node takes no drops inside) are passed on.
package com.jetbrains.rdclient.projectView

import com.intellij.ide.dnd.DnDAction
import com.intellij.ide.dnd.DnDEvent
import com.intellij.ide.dnd.DnDNativeTarget
import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import javax.swing.tree.TreePath

abstract class DnDClientTarget<S : Any, T : Any>(private val pane: AbstractProjectViewPane) : DnDNativeTarget {
  abstract fun getSource(obj: Any): S?

  abstract fun getTarget(path: TreePath): T?

  abstract fun isApplicableFor(source: S, target: T, orderType: RdDndOrderType, actionType: RdDndActionType): Boolean

  abstract fun getTargetOrderType(target: T): RdDndTargetType

  abstract fun execute(source: S, target: T, orderType: RdDndOrderType, actionType: RdDndActionType)

  private class Drop<S, T>(val source: S, val target: T, val orderType: RdDndOrderType, val actionType: RdDndActionType)

  private fun dropOf(event: DnDEvent): Drop<S, T>? {
    val source = getSource(event.attachedObject ?: return null) ?: return null
    val tree = pane.tree ?: return null
    val point = event.point ?: return null
    val target = getTarget(tree.getClosestPathForLocation(point.x, point.y) ?: return null) ?: return null
    val orderType = if (getTargetOrderType(target) == RdDndTargetType.Default) RdDndOrderType.Inside else RdDndOrderType.After
    val actionType = if (event.action == DnDAction.COPY) RdDndActionType.Copy else RdDndActionType.Move
    return Drop(source, target, orderType, actionType).takeIf { isApplicableFor(source, target, orderType, actionType) }
  }

  override fun update(event: DnDEvent): Boolean {
    event.isDropPossible = dropOf(event) != null
    return false
  }

  override fun drop(event: DnDEvent) {
    val drop = dropOf(event) ?: return
    execute(drop.source, drop.target, drop.orderType, drop.actionType)
  }
}
