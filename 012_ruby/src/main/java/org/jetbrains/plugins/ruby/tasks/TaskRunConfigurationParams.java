package org.jetbrains.plugins.ruby.tasks;

import org.jetbrains.annotations.Nullable;

/**
 * A run configuration that runs a named task with arguments.
 */
public interface TaskRunConfigurationParams {
  String getTaskName();

  String getTaskArgs();

  /**
   * Null is accepted, as when a stored configuration lacks the option.
   */
  void setTaskName(@Nullable String taskName);

  void setTaskArgs(@Nullable String taskArgs);
}
