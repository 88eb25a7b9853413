/*
 * Keeps one set of cut node ids and one of copied node ids, shared by every caller since the
 * provider is a single object. Copying or cutting empties both sets before filling one from the
 * selection, so at most one set holds ids at a time. Pasting sends one drop request on the
 * selected node through that node's binding: a move for cut ids, after which the cut set is
 * emptied, or a copy for copied ids, which are kept for further pastes.
 */
package com.jetbrains.thinclient.projectView

import com.intellij.ide.CopyProvider
import com.intellij.ide.CutProvider
import com.intellij.ide.DeleteProvider
import com.intellij.ide.PasteProvider
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.jetbrains.codeWithMe.model.DndItemsInsideSelf
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode

/**
 * Copy, cut and paste of a client's project view nodes: cut or copied nodes (the cut ones are marked) are pasted into
 * the selected node as a drop of them on it, moved or copied. The backend takes no deletions from the pane.
 */
object ThinClientCopyPasteProvider : CopyProvider, CutProvider, PasteProvider, DeleteProvider {
  /** The nodes cut and not pasted yet. */
  val cutMarker: MutableSet<Int> = LinkedHashSet()
  private val copied: MutableSet<Int> = LinkedHashSet()

  /**
   * Selected items that are not project view nodes, and nodes whose id is null, are skipped; with
   * no selection the list is empty.
   */
  private fun selectedIds(dataContext: DataContext): List<Int> =
    PlatformCoreDataKeys.SELECTED_ITEMS.getData(dataContext)?.mapNotNull { (it as? ThinClientProjectViewNode)?.id } ?: emptyList()

  override fun performCopy(dataContext: DataContext) {
    cutMarker.clear()
    copied.clear()
    copied.addAll(selectedIds(dataContext))
  }

  override fun isCopyEnabled(dataContext: DataContext): Boolean = selectedIds(dataContext).isNotEmpty()

  override fun isCopyVisible(dataContext: DataContext): Boolean = true

  override fun performCut(dataContext: DataContext) {
    copied.clear()
    cutMarker.clear()
    cutMarker.addAll(selectedIds(dataContext))
  }

  override fun isCutEnabled(dataContext: DataContext): Boolean = selectedIds(dataContext).isNotEmpty()

  override fun isCutVisible(dataContext: DataContext): Boolean = true

  override fun performPaste(dataContext: DataContext) {
    // Without a single selected project view node, or on a node with no id, pasting does nothing
    // and both sets stay as they are.
    val target = PlatformCoreDataKeys.SELECTED_ITEM.getData(dataContext) as? ThinClientProjectViewNode ?: return
    val targetId = target.id ?: return
    val binding = target.binding
    if (cutMarker.isNotEmpty()) {
      binding.dragAndDrop(DndItemsInsideSelf(cutMarker.toList(), targetId, RdDndActionType.Move, RdDndOrderType.Inside))
      cutMarker.clear()
    }
    else if (copied.isNotEmpty()) {
      binding.dragAndDrop(DndItemsInsideSelf(copied.toList(), targetId, RdDndActionType.Copy, RdDndOrderType.Inside))
    }
  }

  override fun isPastePossible(dataContext: DataContext): Boolean = cutMarker.isNotEmpty() || copied.isNotEmpty()

  /**
   * Enabled only while some ids are held and the selected item is a project view node.
   */
  override fun isPasteEnabled(dataContext: DataContext): Boolean =
    isPastePossible(dataContext) && PlatformCoreDataKeys.SELECTED_ITEM.getData(dataContext) is ThinClientProjectViewNode

  override fun deleteElement(dataContext: DataContext) {
  }

  override fun canDeleteElement(dataContext: DataContext): Boolean = false
}
