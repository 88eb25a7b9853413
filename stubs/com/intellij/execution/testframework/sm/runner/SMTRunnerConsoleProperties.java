// Stand-in for the host platform: the settings of a test-runner console fed by a test framework's service messages.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;

public class SMTRunnerConsoleProperties {
  private final RunConfiguration myConfiguration;
  private final String myTestFrameworkName;
  private final Executor myExecutor;
  private boolean myIdBasedTestTree;

  public SMTRunnerConsoleProperties(RunConfiguration config, String testFrameworkName, Executor executor) {
    myConfiguration = config;
    myTestFrameworkName = testFrameworkName;
    myExecutor = executor;
  }

  public RunConfiguration getConfiguration() {
    return myConfiguration;
  }

  public String getTestFrameworkName() {
    return myTestFrameworkName;
  }

  public Executor getExecutor() {
    return myExecutor;
  }

  public boolean isIdBasedTestTree() {
    return myIdBasedTestTree;
  }

  public void setIdBasedTestTree(boolean idBasedTestTree) {
    myIdBasedTestTree = idBasedTestTree;
  }
}
