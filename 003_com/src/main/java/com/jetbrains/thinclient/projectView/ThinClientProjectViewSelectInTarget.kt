package com.jetbrains.thinclient.projectView

import com.intellij.ide.SelectInTarget
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import javax.swing.tree.TreePath

/** Selects a file in a client's project view pane: the node the backend sent for it. */
class ThinClientProjectViewSelectInTarget(private val pane: ThinClientProjectViewPane) : SelectInTarget {
  fun selectIn(project: Project, file: VirtualFile, requestFocus: Boolean): Promise<TreePath> {
    // A linear scan matching by URL over every node the backend sent; when several nodes show the
    // file, the first wins.
    val node = pane.binding.model.nodes.values.firstOrNull { it.fileId.url == file.url }
               ?: return Promises.rejectedPromise("${file.url} is not in the pane")
    return pane.select(node.id, requestFocus)
  }

  override fun toString(): String = pane.title
}
