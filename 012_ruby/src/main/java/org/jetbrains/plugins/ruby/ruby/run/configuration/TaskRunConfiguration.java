package org.jetbrains.plugins.ruby.ruby.run.configuration;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.tasks.TaskRunConfigurationParams;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

/**
 * A run configuration that runs a named task, possibly one that runs tests of the attached
 * frameworks.
 */
public interface TaskRunConfiguration extends TaskRunConfigurationParams, AbstractRubyRunConfigurationParams {
  /**
   * The name this configuration is listed and saved under.
   */
  void setName(String name);

  /**
   * The frameworks whose tests the task runs; the list must not be null, and it may be empty.
   */
  void setAttachedTestFrameworks(@NotNull List<SupportedTestFramework> frameworks);
}
