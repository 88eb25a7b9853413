// Stand-in for the remote-development platform: walking a tree of nodes.
package com.jetbrains.rd.platform.util

object TreeTraverse {
  /** The node, its parent, the parent's parent, ... up to the root. */
  fun <T : Any> pathToRoot(node: T, parent: (T) -> T?): Sequence<T> = generateSequence(node, parent)
}
