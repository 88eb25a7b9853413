// Stand-in for the host platform: a toggle of a structure view that hides the nodes it does not take.
package com.intellij.ide.util.treeView.smartTree;

public interface Filter extends TreeAction {
  Filter[] EMPTY_ARRAY = new Filter[0];

  boolean isVisible(TreeElement treeNode);

  boolean isReverted();
}
