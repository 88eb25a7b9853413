/*
 * Accepts drops onto the thin client project view pane and turns them into actions run on the
 * backend. getSource accepts one of two kinds of dragged object: project view items already
 * wrapped by the client, or a native drag carrying a Java file list, which becomes LocalFiles.
 * getTarget takes the tree node at the drop path. isApplicableFor rejects dropping a single item
 * onto its own node. execute builds a DndItemsInsideSelf or DndFileFromClientFsToBackend action
 * keyed by the target node's id and schedules it through the pane.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDNativeTarget
import com.jetbrains.codeWithMe.model.DndFileFromClientFsToBackend
import com.jetbrains.codeWithMe.model.DndItemsInsideSelf
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import com.jetbrains.rdclient.projectView.DnDClientTarget
import com.jetbrains.rdserver.clipboard.toRemoteFileAddress
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.dnd.ThinClientDndAttachedObject.LocalFiles
import com.jetbrains.thinclient.projectView.dnd.ThinClientDndAttachedObject.ProjectViewItems
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File
import java.io.IOException
import javax.swing.tree.TreePath

/**
 * Handles D&D of project view items and of files from the local file system
 * onto the thin client project view pane.
 */
class ThinClientDnDTarget(private val pane: ThinClientProjectViewPane) :
  DnDClientTarget<ThinClientDndAttachedObject, ThinClientProjectViewNode>(pane)
{
  override fun getSource(obj: Any) : ThinClientDndAttachedObject? = extractSupportedSourceOrNull(obj)

  override fun getTarget(path: TreePath): ThinClientProjectViewNode? = path.lastPathComponent as? ThinClientProjectViewNode

  override fun isApplicableFor(source: ThinClientDndAttachedObject, target: ThinClientProjectViewNode, orderType: RdDndOrderType, actionType: RdDndActionType): Boolean {
    // Don't allow drop on itself
    if ((source as? ProjectViewItems)?.ids?.singleOrNull() == target.id) {
      return false
    }
    return true
  }

  /**
   * A node without a descriptor falls back to the Default target type.
   */
  override fun getTargetOrderType(target: ThinClientProjectViewNode): RdDndTargetType = target.descriptor?.dndTargetType ?: RdDndTargetType.Default

  override fun execute(source: ThinClientDndAttachedObject, target: ThinClientProjectViewNode, orderType: RdDndOrderType, actionType: RdDndActionType) {
    // Nodes without an id cannot be addressed on the backend, so the drop is dropped silently.
    val targetId = target.id ?: return
    when (source) {
      is ProjectViewItems -> {
        val action = DndItemsInsideSelf(source.ids, targetId, actionType, orderType)
        scheduleRunDndActionOnBackend(action, pane)
      }
      is LocalFiles -> {
        val paths = source.filesTransferable.extractFileListOrNull() ?: return
        // Each local absolute path is converted to a remote file address. An empty list leaves
        // nothing to send, so no action is scheduled.
        val targetNio = paths.map { it.absolutePath.toRemoteFileAddress() }
        if (targetNio.isEmpty()) {
          return
        }
        val action = DndFileFromClientFsToBackend(targetNio, targetId, actionType, orderType)
        scheduleRunDndActionOnBackend(action, pane)
      }
    }
  }

  private fun extractSupportedSourceOrNull(obj: Any) : ThinClientDndAttachedObject? {
    if (obj is ThinClientDndAttachedObject)
      return obj
    // Any other object, or a native drag without a file list, is unsupported and yields null.
    val eventInfo = obj as? DnDNativeTarget.EventInfo ?: return null
    if (!isFileFromLocalFileSystem(eventInfo))
      return null
    return LocalFiles(eventInfo.transferable)
  }

  private fun isFileFromLocalFileSystem(eventInfo: DnDNativeTarget.EventInfo) : Boolean {
    return eventInfo.transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
  }

  private fun Transferable?.extractFileListOrNull(): List<File>? {
    val flavor = DataFlavor.javaFileListFlavor
    @Suppress("UNCHECKED_CAST")
    val paths: List<File>? = try {
      // Returns null if the data is not a List, or if reading it throws UnsupportedFlavorException
      // or IOException.
      if (this != null && isDataFlavorSupported(flavor)) (getTransferData(flavor) as? List<File>) else null
    }
    catch (ignored: UnsupportedFlavorException) {
      null
    }
    catch (ignored: IOException) {
      null
    }
    return paths
  }
}
