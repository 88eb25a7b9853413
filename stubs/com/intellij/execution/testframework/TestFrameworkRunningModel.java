// Stand-in for the host platform: the model of a test run in progress: its console properties and result tree.
package com.intellij.execution.testframework;

public interface TestFrameworkRunningModel {
  TestConsoleProperties getProperties();

  AbstractTestProxy getRoot();
}
