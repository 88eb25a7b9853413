// Stand-in for the host platform: the plain run executor.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultRunExecutor extends Executor {
  public static final String EXECUTOR_ID = "Run";
  private static final DefaultRunExecutor INSTANCE = new DefaultRunExecutor();

  /**
   * Fixed instance here; the platform returns the registered executor.
   */
  public static Executor getRunExecutorInstance() {
    return INSTANCE;
  }

  @Override
  public String getId() {
    return EXECUTOR_ID;
  }

  @Override
  public String getToolWindowId() {
    return "Run";
  }

  @Override
  public String getActionName() {
    return "Run";
  }
}
