// Stand-in for the host platform: walks over syntax tree nodes.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.TokenSet;

public final class TreeUtil {
  private TreeUtil() {
  }

  /** The nearest ancestor of the node whose type is in the set. */
  public static ASTNode findParent(ASTNode node, TokenSet types) {
    for (ASTNode parent = node.getTreeParent(); parent != null; parent = parent.getTreeParent()) {
      if (types.contains(parent.getElementType())) return parent;
    }
    return null;
  }

  /** The first leaf at or under the node, null when there is none. */
  public static LeafElement findFirstLeaf(ASTNode node) {
    if (node instanceof LeafElement leaf) return leaf;
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      LeafElement leaf = findFirstLeaf(child);
      if (leaf != null) return leaf;
    }
    return null;
  }

  /** The leaf after the node in text order, null at the end of the tree. */
  public static LeafElement nextLeaf(ASTNode node) {
    for (ASTNode current = node; current != null; current = current.getTreeParent()) {
      for (ASTNode next = current.getTreeNext(); next != null; next = next.getTreeNext()) {
        LeafElement leaf = findFirstLeaf(next);
        if (leaf != null) return leaf;
      }
    }
    return null;
  }
}
