package org.jetbrains.plugins.ruby.rails.preload.zeus;

import org.jetbrains.annotations.Nullable;

/**
 * A Zeus run configuration's settings: the Zeus command to run and its arguments.
 */
public interface ZeusRunConfigurationParams {
  String getCommandName();

  String getArguments();

  /**
   * The setters accept null; the getters are not annotated either way.
   */
  void setCommandName(@Nullable String commandName);

  void setArguments(@Nullable String arguments);
}
