package org.jetbrains.plugins.ruby.command.run;

import org.jetbrains.annotations.Nullable;

/**
 * A gem command to run: the gem, its executable and the arguments given to it.
 */
public interface CommandRunConfigurationParams {
  String getGemName();

  /**
   * Setters accept null, which readExternal passes for options missing from a saved configuration.
   */
  void setGemName(@Nullable String name);

  String getExecutableName();

  void setExecutableName(@Nullable String name);

  String getExecutableArguments();

  void setExecutableArguments(@Nullable String args);
}
