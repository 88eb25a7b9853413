package com.jetbrains.thinclient.projectView

import com.intellij.openapi.application.EDT
import com.jetbrains.codeWithMe.model.RdProjectViewNode
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.SwingUtilities
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/**
 * The nodes of a client's project view pane as a tree: a node's children are the nodes the backend sent under it,
 * folders first, by name; a folder whose children have not come yet asks for them when first shown.
 */
class ThinClientTreeModel(private val binding: ThinClientProjectViewPaneBinding) : TreeModel {
  private val listeners = CopyOnWriteArrayList<TreeModelListener>()
  private val nodes = HashMap<Int, ThinClientProjectViewNode>()
  private val requested = HashSet<Int>()
  private val root = ThinClientProjectViewNode(binding, null) { childrenOf(null) }

  init {
    binding.model.nodes.adviseAddRemove(binding.lifetime) { _, _, node -> runOrInvokeLater { invalidate(node.parentId) } }
  }

  private fun node(descriptor: RdProjectViewNode): ThinClientProjectViewNode = synchronized(nodes) {
    val known = nodes[descriptor.id]
    if (known?.descriptor == descriptor) known
    else ThinClientProjectViewNode(binding, descriptor) { childrenOf(descriptor.id) }.also { nodes[descriptor.id] = it }
  }

  private fun childrenOf(id: Int?): List<ThinClientProjectViewNode> {
    if (id != null && !binding.isChildrenLoaded(id) && synchronized(requested) { requested.add(id) }) {
      binding.lifetime.coroutineScope.launch {
        binding.waitUntilChildrenLoaded(id)
        launch(Dispatchers.EDT) { invalidate(id) }
      }
    }
    return binding.model.nodes.values.filter { it.parentId == id }
      .sortedWith(compareBy<RdProjectViewNode> { it.isLeaf }.thenBy { it.name })
      .map { node(it) }
  }

  private fun children(parent: Any): List<ThinClientProjectViewNode> = (parent as ThinClientProjectViewNode).children.toList()

  override fun getRoot(): Any = root

  override fun getChild(parent: Any, index: Int): Any = children(parent)[index]

  override fun getChildCount(parent: Any): Int = children(parent).size

  override fun isLeaf(node: Any): Boolean = (node as ThinClientProjectViewNode).descriptor?.isLeaf ?: false

  override fun valueForPathChanged(path: TreePath, newValue: Any?) {
  }

  override fun getIndexOfChild(parent: Any, child: Any): Int = children(parent).indexOf(child)

  override fun addTreeModelListener(l: TreeModelListener) {
    listeners.add(l)
  }

  override fun removeTreeModelListener(l: TreeModelListener) {
    listeners.remove(l)
  }

  /** The children of the node [parentId] are read again; with none given, the whole tree is. A node not in the tree is left. */
  fun invalidate(parentId: Int? = null) {
    val ids = generateSequence(parentId) { binding.model.nodes[it]?.parentId }.toList().asReversed()
    val path = ids.fold(TreePath(root)) { path, id -> path.pathByAddingChild(node(binding.model.nodes[id] ?: return)) }
    val event = TreeModelEvent(this, path)
    listeners.forEach { it.treeStructureChanged(event) }
  }

  /** The nodes on [paths] are shown again; with [structure], their children are read again too. */
  fun refresh(paths: List<TreePath>, structure: Boolean) {
    for (path in paths) {
      val event = TreeModelEvent(this, path)
      listeners.forEach { if (structure) it.treeStructureChanged(event) else it.treeNodesChanged(event) }
    }
  }

  fun runOrInvokeLater(action: () -> Unit) {
    if (SwingUtilities.isEventDispatchThread()) action() else SwingUtilities.invokeLater(action)
  }
}
