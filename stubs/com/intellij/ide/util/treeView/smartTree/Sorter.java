// Stand-in for the host platform: orders the nodes of a structure view.
package com.intellij.ide.util.treeView.smartTree;

import java.util.Comparator;

public interface Sorter extends TreeAction {
  Sorter[] EMPTY_ARRAY = new Sorter[0];

  Comparator<?> getComparator();

  boolean isVisible();
}
