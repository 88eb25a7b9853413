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

  public static ASTNode findFirstLeaf(ASTNode node) {
    ASTNode leaf = node;
    while (leaf != null && leaf.getFirstChildNode() != null) leaf = leaf.getFirstChildNode();
    return leaf;
  }
}
