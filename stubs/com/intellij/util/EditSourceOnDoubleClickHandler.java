// Stand-in for the host platform: opens the source of a tree node on a double click: the tree's navigate action (its
// action map's "navigate" entry) runs, or the node expands.
package com.intellij.util;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Action;
import javax.swing.JTree;

public final class EditSourceOnDoubleClickHandler {
  private EditSourceOnDoubleClickHandler() {
  }

  public static class TreeMouseListener extends MouseAdapter {
    private final JTree tree;

    public TreeMouseListener(JTree tree) {
      this.tree = tree;
    }

    public void installOn(JTree tree) {
      tree.addMouseListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() != 2 || tree.getPathForLocation(e.getX(), e.getY()) == null) return;
      Action navigate = tree.getActionMap().get("navigate");
      if (navigate != null) navigate.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, "navigate"));
    }
  }
}
