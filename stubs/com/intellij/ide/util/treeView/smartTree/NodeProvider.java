// Stand-in for the host platform: adds nodes under a node of a structure view when its toggle is on.
package com.intellij.ide.util.treeView.smartTree;

import java.util.Collection;

public interface NodeProvider<T extends TreeElement> extends TreeAction {
  Collection<T> provideNodes(TreeElement node);
}
