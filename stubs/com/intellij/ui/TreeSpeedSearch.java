// Stand-in for the host platform: TreeSpeedSearch (typing in a tree selects the first row whose text starts with what was typed).
package com.intellij.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeSpeedSearch {
  private final JTree myTree;
  private final StringBuilder myPrefix = new StringBuilder();

  public TreeSpeedSearch(JTree tree, Void sig) {
    myTree = tree;
  }

  public void setupListeners() {
    myTree.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        if (Character.isISOControl(e.getKeyChar())) {
          myPrefix.setLength(0);
          return;
        }
        myPrefix.append(e.getKeyChar());
        for (int row = 0; row < myTree.getRowCount(); row++) {
          TreePath path = myTree.getPathForRow(row);
          if (getElementText(path).startsWith(myPrefix.toString())) {
            myTree.setSelectionPath(path);
            return;
          }
        }
      }
    });
  }

  protected String getElementText(Object element) {
    return String.valueOf(element);
  }
}
