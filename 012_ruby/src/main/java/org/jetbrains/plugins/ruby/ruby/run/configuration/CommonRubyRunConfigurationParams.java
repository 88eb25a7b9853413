package org.jetbrains.plugins.ruby.ruby.run.configuration;

import org.jetbrains.annotations.Nullable;

/**
 * The script a configuration runs and the arguments passed to it.
 */
public interface CommonRubyRunConfigurationParams {
  String getScriptPath();

  /**
   * Null is accepted; the script-path base class stores it as an empty string.
   */
  void setScriptPath(@Nullable String scriptPath);

  String getScriptArgs();

  void setScriptArgs(@Nullable String scriptArgs);
}
