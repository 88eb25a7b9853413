// Stand-in for the host platform: the icons of test states in the test runner.
package com.intellij.execution.testframework;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class PoolOfTestIcons {
  public static final Icon IGNORED_ICON = AllIcons.Nodes.TestIgnored;

  private PoolOfTestIcons() {
  }
}
