// Stand-in for the host platform: reads a test runner's output, chunk by chunk, for the test tree's events.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.openapi.util.Key;

public class OutputToGeneralTestEventsConverter {
  public OutputToGeneralTestEventsConverter(String testFrameworkName, TestConsoleProperties consoleProperties) {
  }

  /** Takes one chunk of output; there is no test tree here for its events to go to. */
  public void process(String text, Key outputType) {
  }
}
