// Stand-in for the host platform: a toggle of a structure view (sorting, extra nodes).
package com.intellij.ide.util.treeView.smartTree;

public interface TreeAction {
  ActionPresentation getPresentation();

  String getName();
}
