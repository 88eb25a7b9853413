// Stand-in for the host platform: when the selected node is removed, selects the nearest remaining path instead.
package com.intellij.ui.tree;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class RestoreSelectionListener implements TreeSelectionListener {
  @Override
  public void valueChanged(TreeSelectionEvent event) {
    if (!(event.getSource() instanceof JTree tree) || tree.getSelectionCount() > 0) return;
    TreePath old = event.getOldLeadSelectionPath();
    if (old == null || event.isAddedPath(old)) return;
    TreePath parent = old.getParentPath();
    if (parent != null && tree.getRowForPath(parent) >= 0) tree.setSelectionPath(parent);
  }
}
