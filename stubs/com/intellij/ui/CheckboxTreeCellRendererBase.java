// Stand-in for the host platform: draws a checked node of a tree as its check box and its text.
package com.intellij.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class CheckboxTreeCellRendererBase extends JPanel implements TreeCellRenderer {
  protected final JCheckBox myCheckbox = new JCheckBox();
  private final JLabel myTextRenderer = new JLabel();

  public CheckboxTreeCellRendererBase() {
    this(true);
  }

  public CheckboxTreeCellRendererBase(boolean opaque) {
    super(new BorderLayout());
    setOpaque(opaque);
    myCheckbox.setOpaque(false);
    add(myCheckbox, BorderLayout.WEST);
    add(myTextRenderer, BorderLayout.CENTER);
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                                boolean hasFocus) {
    myCheckbox.setVisible(value instanceof CheckedTreeNode);
    if (value instanceof CheckedTreeNode node) {
      myCheckbox.setSelected(node.isChecked());
      myCheckbox.setEnabled(node.isEnabled());
    }
    myTextRenderer.setText(tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus));
    customizeRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
    return this;
  }

  /** Shapes the text of the node; by default it is the node's own text. */
  public void customizeRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
  }

  public JCheckBox getCheckbox() {
    return myCheckbox;
  }
}
