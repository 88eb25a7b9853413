// Stand-in for the host platform: a Swing tree model over a tree structure; each node holds its element.
package com.intellij.ui.tree;

import com.intellij.ide.util.treeView.AbstractTreeStructure;
import com.intellij.openapi.Disposable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Builds every node eagerly and recursively from the structure, unlike the platform's model, which
 * loads children on demand; setting a comparator rebuilds the tree sorted.
 */
public class StructureTreeModel<S extends AbstractTreeStructure> extends DefaultTreeModel {
  private final S structure;
  private Comparator<Object> comparator;

  public StructureTreeModel(S structure, Disposable parent) {
    super(new DefaultMutableTreeNode(structure.getRootElement()));
    this.structure = structure;
    fill((DefaultMutableTreeNode)getRoot());
  }

  @SuppressWarnings("unchecked")
  public void setComparator(Comparator<?> comparator) {
    this.comparator = (Comparator<Object>)comparator;
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
    root.removeAllChildren();
    fill(root);
    reload();
  }

  private void fill(DefaultMutableTreeNode node) {
    Object[] children = structure.getChildElements(node.getUserObject());
    if (comparator != null) Arrays.sort(children, comparator);
    for (Object child : children) {
      DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
      node.add(childNode);
      fill(childNode);
    }
  }
}
