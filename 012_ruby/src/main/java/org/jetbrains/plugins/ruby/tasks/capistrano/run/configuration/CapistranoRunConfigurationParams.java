package org.jetbrains.plugins.ruby.tasks.capistrano.run.configuration;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.tasks.OptionTraceConfigurationParams;
import org.jetbrains.plugins.ruby.tasks.TaskRunConfigurationParams;

/**
 * The options of a Capistrano run: task, arguments, trace flag and the stage to deploy to.
 */
public interface CapistranoRunConfigurationParams extends TaskRunConfigurationParams, OptionTraceConfigurationParams {
  /**
   * May be null, as when a stored configuration has no stage. The editor's trimmed text is never
   * null.
   */
  void setStage(@Nullable String stage);

  @Nullable
  String getStage();
}
