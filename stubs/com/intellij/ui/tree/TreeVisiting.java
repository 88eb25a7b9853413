// Stand-in for the host platform: visits a tree model's paths depth first as a visitor says; the path where it
// stopped (INTERRUPT), or null.
package com.intellij.ui.tree;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class TreeVisiting {
  private TreeVisiting() {
  }

  static TreePath visit(TreeModel model, TreeVisitor visitor) {
    Object root = model.getRoot();
    if (root == null) return null;
    Object[] found = new Object[1];
    walk(model, new TreePath(root), visitor, found);
    return (TreePath)found[0];
  }

  /** False when the walk stops (found) or the rest of the siblings are skipped. */
  private static boolean walk(TreeModel model, TreePath path, TreeVisitor visitor, Object[] found) {
    TreeVisitor.Action action = visitor.visit(path);
    switch (action) {
      case INTERRUPT -> {
        found[0] = path;
        return false;
      }
      case SKIP_SIBLINGS -> {
        return false;
      }
      case SKIP_CHILDREN -> {
        return true;
      }
      default -> {
      }
    }
    Object node = path.getLastPathComponent();
    for (int i = 0; i < model.getChildCount(node); i++) {
      boolean goOn = walk(model, path.pathByAddingChild(model.getChild(node, i)), visitor, found);
      if (found[0] != null) return false;
      if (!goOn) break;
    }
    return true;
  }
}
