// Stand-in for the host platform: CheckboxTreeBase (a tree whose nodes carry check boxes). A click on a node's check
// box, or the space key on the selected nodes, turns their state over; a node's state does not change its parent's
// or children's here.
package com.intellij.ui;

import com.intellij.ui.treeStructure.Tree;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CheckboxTreeBase extends Tree {
  /**
   * Sets no renderer, root or click and key handling, unlike the platform's, which installs a
   * default renderer.
   */
  public CheckboxTreeBase() {
  }

  public CheckboxTreeBase(CheckboxTreeCellRendererBase cellRenderer, CheckedTreeNode root) {
    super(new DefaultTreeModel(root));
    setCellRenderer(cellRenderer);
    setRootVisible(false);
    setShowsRootHandles(true);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int row = getRowForLocation(e.getX(), e.getY());
        if (row < 0) return;
        TreePath path = getPathForRow(row);
        Rectangle bounds = getRowBounds(row);
        int checkboxWidth = cellRenderer.getCheckbox().getPreferredSize().width;
        if (path.getLastPathComponent() instanceof CheckedTreeNode node && node.isEnabled() && e.getX() < bounds.x + checkboxWidth) {
          setNodeState(node, !node.isChecked());
        }
      }
    });
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.VK_SPACE || getSelectionPaths() == null) return;
        for (TreePath path : getSelectionPaths()) {
          if (path.getLastPathComponent() instanceof CheckedTreeNode node && node.isEnabled()) setNodeState(node, !node.isChecked());
        }
        e.consume();
      }
    });
  }

  /** Sets the node's state and, when it changed, says so to {@link #onNodeStateChanged}. */
  public void setNodeState(CheckedTreeNode node, boolean checked) {
    if (node.isChecked() == checked) return;
    node.setChecked(checked);
    if (getModel() instanceof DefaultTreeModel model) model.nodeChanged(node);
    onNodeStateChanged(node);
  }

  protected void onNodeStateChanged(CheckedTreeNode node) {
  }
}
