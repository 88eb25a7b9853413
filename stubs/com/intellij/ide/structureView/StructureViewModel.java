// Stand-in for the host platform: the tree a structure view shows for a file.
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.NodeProvider;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import java.util.Collection;
import java.util.List;

public interface StructureViewModel {
  StructureViewTreeElement getRoot();

  default Sorter[] getSorters() {
    return Sorter.EMPTY_ARRAY;
  }

  default com.intellij.ide.util.treeView.smartTree.Filter[] getFilters() {
    return com.intellij.ide.util.treeView.smartTree.Filter.EMPTY_ARRAY;
  }

  default com.intellij.ide.util.treeView.smartTree.Grouper[] getGroupers() {
    return com.intellij.ide.util.treeView.smartTree.Grouper.EMPTY_ARRAY;
  }

  default Collection<NodeProvider<?>> getNodeProviders() {
    return List.of();
  }

  /** The element shown as selected for the editor's caret, or null. */
  Object getCurrentEditorElement();

  interface ElementInfoProvider extends StructureViewModel {
    boolean isAlwaysShowsPlus(StructureViewTreeElement element);

    boolean isAlwaysLeaf(StructureViewTreeElement element);
  }

  interface ExpandInfoProvider {
    boolean isAutoExpand(StructureViewTreeElement element);

    boolean isSmartExpand();
  }
}
