// Stand-in for the host platform: a node of a parsed syntax tree; a visitor walks it and its descendants.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;

public abstract class TreeElement implements ASTNode {
  public void acceptTree(TreeElementVisitor visitor) {
    // Children are always visited here, whereas IntelliJ leaves recursion to the visitor.
    visitor.visitElement(this);
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child instanceof TreeElement element) element.acceptTree(visitor);
    }
  }
}
