/*
 * Turns the pane's current selection into a drag of node ids, which is read again both when the
 * drag is checked and when it starts.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDAction
import com.intellij.ide.dnd.DnDDragStartBean
import com.intellij.ide.dnd.DnDSource
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.awt.Point

/** Drags the selected nodes of a client's project view pane. */
class ThinClientDnDSource(private val pane: ThinClientProjectViewPane) : DnDSource {
  /**
   * The root has a null id, so it is dropped and can never be dragged.
   */
  private fun selectedIds(): List<Int> = pane.getSelectedNodes(ThinClientProjectViewNode::class.java).mapNotNull { it.id }

  /**
   * A selection of only the root counts as empty here, so no drag starts.
   */
  override fun canStartDragging(action: DnDAction, dragOrigin: Point): Boolean = selectedIds().isNotEmpty()

  override fun startDragging(action: DnDAction, dragOrigin: Point): DnDDragStartBean =
    DnDDragStartBean(ThinClientDndAttachedObject.ProjectViewItems(selectedIds()))
}
