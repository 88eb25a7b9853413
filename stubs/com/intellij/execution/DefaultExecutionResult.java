// Stand-in for the host platform: an execution result that holds its console, process and actions.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.actionSystem.AnAction;

/**
 * Returns the console, process handler and actions as given; restart actions stay empty until set.
 */
public class DefaultExecutionResult implements ExecutionResult {
  private final ExecutionConsole myConsole;
  private final ProcessHandler myProcessHandler;
  private final AnAction[] myActions;
  private AnAction[] myRestartActions = new AnAction[0];

  public DefaultExecutionResult(ExecutionConsole console, ProcessHandler processHandler) {
    this(console, processHandler, new AnAction[0]);
  }

  public DefaultExecutionResult(ExecutionConsole console, ProcessHandler processHandler, AnAction... actions) {
    myConsole = console;
    myProcessHandler = processHandler;
    myActions = actions;
  }

  @Override
  public ExecutionConsole getExecutionConsole() {
    return myConsole;
  }

  @Override
  public AnAction[] getActions() {
    return myActions;
  }

  @Override
  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  public AnAction[] getRestartActions() {
    return myRestartActions;
  }

  public void setRestartActions(AnAction... restartActions) {
    myRestartActions = restartActions;
  }
}
