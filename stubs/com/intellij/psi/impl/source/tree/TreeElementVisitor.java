// Stand-in for the host platform: a visitor over the nodes of a syntax tree.
package com.intellij.psi.impl.source.tree;

public abstract class TreeElementVisitor {
  public void visitElement(TreeElement element) {
  }
}
