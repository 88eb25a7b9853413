// Stand-in for the host platform: how a structure-view toggle is shown.
package com.intellij.ide.util.treeView.smartTree;

import javax.swing.Icon;

public interface ActionPresentation {
  String getText();

  String getDescription();

  Icon getIcon();
}
