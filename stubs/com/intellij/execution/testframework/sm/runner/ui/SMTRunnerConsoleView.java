// Stand-in for the host platform: a test run's console: the process output and the run's result tree.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.TestFrameworkRunningModel;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;

/**
 * A console whose results viewer exposes its properties and a root node that nothing here ever
 * fills.
 */
public class SMTRunnerConsoleView extends ConsoleViewImpl {
  private final TestConsoleProperties myProperties;
  private final SMTestProxy myRoot = new SMTestProxy("[root]", true, null);

  public SMTRunnerConsoleView(TestConsoleProperties consoleProperties) {
    super(consoleProperties.getProject(), false);
    myProperties = consoleProperties;
  }

  public TestConsoleProperties getProperties() {
    return myProperties;
  }

  public TestFrameworkRunningModel getResultsViewer() {
    return new TestFrameworkRunningModel() {
      @Override
      public TestConsoleProperties getProperties() {
        return myProperties;
      }

      @Override
      public AbstractTestProxy getRoot() {
        return myRoot;
      }
    };
  }
}
