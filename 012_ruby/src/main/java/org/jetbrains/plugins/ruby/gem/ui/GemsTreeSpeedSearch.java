/*
 * Tree speed search that matches rows by gem name. Rows whose node user object is not a GemNode
 * match against empty text. Instances come only from installOn, which builds one and then sets up
 * its listeners.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.ui.TreeSpeedSearch;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

final class GemsTreeSpeedSearch extends TreeSpeedSearch {

  private GemsTreeSpeedSearch(final @NotNull JTree tree) {
    super(tree, (Void)null);
  }

  @Contract("_ -> new")
  public static @NotNull GemsTreeSpeedSearch installOn(final @NotNull JTree tree) {
    final GemsTreeSpeedSearch speedSearch = new GemsTreeSpeedSearch(tree);
    // The constructor is private, so going through installOn is what guarantees every instance
    // gets its listeners.
    speedSearch.setupListeners();
    return speedSearch;
  }

  @Override
  protected String getElementText(final Object element) {
    // Expects each element to be a TreePath ending in a DefaultMutableTreeNode; any other shape
    // fails with ClassCastException.
    final TreePath treePath = (TreePath)element;
    final DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
    final Object userObject = node.getUserObject();
    return userObject instanceof RubySdkGemsConfigurableBase.GemNode ? ((RubySdkGemsConfigurableBase.GemNode)userObject).getGemName() : "";
  }
}
