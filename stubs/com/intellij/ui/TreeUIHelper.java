// Stand-in for the host platform: installs UI helpers on trees. Swing's trees already select a row by its first letters.
package com.intellij.ui;

import javax.swing.JTree;

public class TreeUIHelper {
  private static final TreeUIHelper INSTANCE = new TreeUIHelper();

  public static TreeUIHelper getInstance() {
    return INSTANCE;
  }

  /**
   * Does nothing in this stub, while the platform installs a speed search on the tree.
   */
  public void installTreeSpeedSearch(JTree tree) {
  }
}
