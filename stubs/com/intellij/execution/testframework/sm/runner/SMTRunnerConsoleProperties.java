// Stand-in for the host platform: console properties of a test run whose tree is built from runner messages.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.testframework.TestConsoleProperties;

public class SMTRunnerConsoleProperties extends TestConsoleProperties {
  private final RunConfiguration myConfiguration;
  private boolean myIdBasedTestTree;

  /**
   * The framework name is ignored here; the platform keys stored settings by it.
   */
  public SMTRunnerConsoleProperties(RunConfiguration config, String testFrameworkName, Executor executor) {
    super(config.getProject(), executor);
    myConfiguration = config;
  }

  @Override
  public RunConfiguration getConfiguration() {
    return myConfiguration;
  }

  /** Finds the code of a test from its location URL; none by default. */
  public SMTestLocator getTestLocator() {
    return null;
  }

  public boolean isIdBasedTestTree() {
    return myIdBasedTestTree;
  }

  public void setIdBasedTestTree(boolean idBasedTestTree) {
    myIdBasedTestTree = idBasedTestTree;
  }
}
