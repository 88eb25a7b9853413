// Stand-in for the host platform: a toggle of a structure view that puts nodes into groups.
package com.intellij.ide.util.treeView.smartTree;

import com.intellij.ide.util.treeView.AbstractTreeNode;

import java.util.Collection;

public interface Grouper extends TreeAction {
  Grouper[] EMPTY_ARRAY = new Grouper[0];

  Collection<Group> group(AbstractTreeNode<?> parent, Collection<TreeElement> children);
}
