package org.jetbrains.plugins.ruby.ruby.run.configuration;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings every Ruby run configuration has: the working directory and the environment the process
 * starts with.
 */
public interface AbstractRubyRunConfigurationParams {
  @NotNull
  String getWorkingDirectory();

  /**
   * Null is accepted; the base configuration stores it as an empty string.
   */
  void setWorkingDirectory(@Nullable String workingDirectory);

  /**
   * The configuration's own map: changes made to it are kept.
   */
  @NotNull
  Map<String, String> getEnvs();

  void setEnvs(@NotNull Map<String, String> envs);

  boolean isPassParentEnvs();

  void setPassParentEnvs(boolean passParentEnvs);
}
