// Stand-in for the host platform: orders tree nodes by their text.
package com.intellij.ide.util.treeView;

import java.util.Comparator;

public class AlphaComparator implements Comparator<NodeDescriptor<?>> {
  private static final AlphaComparator INSTANCE = new AlphaComparator();

  public static AlphaComparator getInstance() {
    return INSTANCE;
  }

  @Override
  public int compare(NodeDescriptor<?> nodeDescriptor1, NodeDescriptor<?> nodeDescriptor2) {
    return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(nodeDescriptor1), String.valueOf(nodeDescriptor2));
  }
}
