/*
 * Drives the project view tree model by putting nodes straight into the pane model's map. The
 * first test checks that a folder whose children aren't loaded reports none, asks for them once
 * through the expand signal, and then lists them with folders first; it also checks a tree visitor
 * on the resulting paths. The second test checks that a node added later raises a structure change
 * at its parent folder's path only. Both tests boot the application, open a project in a temporary
 * directory, and end the lifetime given to the binding.
 */
package com.jetbrains.thinclient.projectView

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.openProjectBlocking
import com.jetbrains.codeWithMe.model.ProjectViewPaneModel
import com.jetbrains.codeWithMe.model.RdProjectViewNode
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.SwingUtilities
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreePath

class ThinClientTreeModelTest {
  @Test
  fun `a folder asks the backend for its children when first shown, and shows them once they came`(@TempDir dir: Path): Unit = runBlocking {
    ApplicationImpl.boot()
    val model = ProjectViewPaneModel()
    val lifetime = LifetimeDefinition()
    val binding = ThinClientProjectViewPaneBinding(openProjectBlocking(dir), model, lifetime)
    val treeModel = ThinClientTreeModel(binding)
    val asked = mutableListOf<Int>()
    // Every id sent on the expand signal is collected here, which makes the request from
    // childrenOf visible.
    model.expand.advise(lifetime) { asked.add(it) }
    model.nodes[0] = RdProjectViewNode(0, null, "project", RdFileId("file:///project"), false)

    val root = treeModel.root
    val folder = treeModel.getChild(root, 0) as ThinClientProjectViewNode
    // Asking for the count is what sends the request, and it goes out from a coroutine. So the
    // loop below polls up to 100 times, 10 ms apart.
    assertEquals(0, treeModel.getChildCount(folder))
    for (wait in 1..100) if (asked.isEmpty()) delay(10)
    // Exactly one request, for folder 0, even though the folder's children were read more than
    // once.
    assertEquals(listOf(0), asked)

    model.nodes[1] = RdProjectViewNode(1, 0, "b.txt", RdFileId("file:///project/b.txt"), true)
    model.nodes[2] = RdProjectViewNode(2, 0, "src", RdFileId("file:///project/src"), false)
    model.expanded.add(0)
    // The folder src comes before the leaf b.txt, because childrenOf sorts by isLeaf before it
    // sorts by name.
    assertEquals(listOf("src", "b.txt"), (0 until treeModel.getChildCount(folder)).map { treeModel.getChild(folder, it).toString() })

    val path = TreePath(arrayOf(root, folder, treeModel.getChild(folder, 1)))
    // A visitor for id 1 stops at the path ending in b.txt and skips the children of src.
    assertEquals(com.intellij.ui.tree.TreeVisitor.Action.INTERRUPT, ThinClientTreeVisitor(model, 1).visit(path))
    assertEquals(com.intellij.ui.tree.TreeVisitor.Action.SKIP_CHILDREN, ThinClientTreeVisitor(model, 1).visit(TreePath(arrayOf(root, folder, treeModel.getChild(folder, 0)))))
    lifetime.terminate()
  }

  @Test
  fun `a node the backend sends is announced at its folder, so the folders shown elsewhere stay open`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val model = ProjectViewPaneModel()
    val lifetime = LifetimeDefinition()
    val treeModel = ThinClientTreeModel(ThinClientProjectViewPaneBinding(openProjectBlocking(dir), model, lifetime))
    model.nodes[0] = RdProjectViewNode(0, null, "project", RdFileId("file:///project"), false)
    val folder = treeModel.getChild(treeModel.root, 0)
    // Runs everything already queued on the event thread, so the events from node 0 arrive before
    // the listener is added.
    SwingUtilities.invokeAndWait {}
    val changed = mutableListOf<TreePath>()
    treeModel.addTreeModelListener(object : TreeModelListener {
      override fun treeNodesChanged(e: TreeModelEvent) {}
      override fun treeNodesInserted(e: TreeModelEvent) {}
      override fun treeNodesRemoved(e: TreeModelEvent) {}
      override fun treeStructureChanged(e: TreeModelEvent) {
        changed.add(e.treePath)
      }
    })

    model.nodes[1] = RdProjectViewNode(1, 0, "b.txt", RdFileId("file:///project/b.txt"), true)
    SwingUtilities.invokeAndWait {}
    // Only the path down to folder 0 is reported: invalidate builds the path from the new node's
    // parentId, not from the root.
    assertEquals(listOf(TreePath(arrayOf(treeModel.root, folder))), changed)
    lifetime.terminate()
  }
}
