package com.jetbrains.thinclient.projectView.nodes

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.jetbrains.codeWithMe.model.RdProjectViewNode
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPaneBinding

/** A node of a client's project view pane: the backend's node (none for the root), its file when the client has it. */
class ThinClientProjectViewNode(
  val binding: ThinClientProjectViewPaneBinding,
  val descriptor: RdProjectViewNode?,
  private val children: () -> List<ThinClientProjectViewNode>,
) : AbstractTreeNode<RdProjectViewNode?>(binding.project, descriptor) {
  /**
   * Null only for the root, which has no descriptor.
   */
  val id: Int? get() = descriptor?.id

  /**
   * Looked up again on each read; null when the client's file system has no file at that URL.
   */
  val virtualFile: VirtualFile? get() = descriptor?.let { VirtualFileManager.getInstance().findFileByUrl(it.fileId.url) }

  override fun getChildren(): Collection<ThinClientProjectViewNode> = children()

  /**
   * The root shows as an empty string.
   */
  override fun toString(): String = descriptor?.name ?: ""
}
