// Stand-in for the host platform: the structure-view toggle that shows the members a class inherits.
package com.intellij.ide.util;

import com.intellij.ide.util.treeView.smartTree.ActionPresentation;
import com.intellij.ide.util.treeView.smartTree.NodeProvider;
import com.intellij.ide.util.treeView.smartTree.TreeElement;

import javax.swing.Icon;

public abstract class InheritedMembersNodeProvider<T extends TreeElement> implements NodeProvider<T> {
  public static final String ID = "SHOW_INHERITED";

  @Override
  public String getName() {
    return ID;
  }

  @Override
  public ActionPresentation getPresentation() {
    return new ActionPresentation() {
      @Override
      public String getText() {
        return "Show Inherited";
      }

      @Override
      public String getDescription() {
        return "Show inherited members";
      }

      @Override
      public Icon getIcon() {
        // This stub has no icon, unlike the host platform, which shows an icon on the toggle.
        return null;
      }
    };
  }
}
