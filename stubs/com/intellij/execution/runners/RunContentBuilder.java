// Stand-in for the host platform: shows an execution result as run content (no tool window here: the descriptor is made and returned).
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.ui.RunContentDescriptor;

public class RunContentBuilder {
  private final ExecutionResult myExecutionResult;
  private final ExecutionEnvironment myEnvironment;

  public RunContentBuilder(ExecutionResult executionResult, ExecutionEnvironment environment) {
    myExecutionResult = executionResult;
    myEnvironment = environment;
  }

  /**
   * contentToReuse is ignored here; the platform reuses that content's tab.
   */
  public RunContentDescriptor showRunContent(RunContentDescriptor contentToReuse) {
    return new RunContentDescriptor(myExecutionResult.getExecutionConsole(), myExecutionResult.getProcessHandler(),
                                    myExecutionResult.getExecutionConsole() == null ? null : myExecutionResult.getExecutionConsole().getComponent(),
                                    myEnvironment.getRunProfile() == null ? null : myEnvironment.getRunProfile().getName());
  }
}
