// Stand-in for the host platform: the tree of a test run's results.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.openapi.actionSystem.DataKey;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class SMTRunnerTestTreeView extends JTree {
  public static final DataKey<SMTRunnerTestTreeView> SM_TEST_RUNNER_VIEW = DataKey.create("SM_TEST_RUNNER_VIEW");

  public AbstractTestProxy getSelectedTest() {
    TreePath path = getSelectionPath();
    // Reads the path component itself; the platform unwraps the tree node first.
    return path != null && path.getLastPathComponent() instanceof AbstractTestProxy test ? test : null;
  }
}
