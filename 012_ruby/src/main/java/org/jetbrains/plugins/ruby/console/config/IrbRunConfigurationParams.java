/*
 * Adds console-type access to the common Ruby run configuration parameters, and
 * IrbRunConfiguration implements it with a non-null type.
 */
package org.jetbrains.plugins.ruby.console.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.CommonRubyRunConfigurationParams;

public interface IrbRunConfigurationParams extends CommonRubyRunConfigurationParams {
  void setConsoleType(@NotNull IrbConsoleType consoleType);

  @NotNull
  IrbConsoleType getConsoleType();
}
