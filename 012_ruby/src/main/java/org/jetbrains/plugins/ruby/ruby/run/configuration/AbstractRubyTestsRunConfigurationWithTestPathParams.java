package org.jetbrains.plugins.ruby.ruby.run.configuration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings of a test configuration that finds its tests by path: a folder with a file mask, or a
 * test script.
 */
public interface AbstractRubyTestsRunConfigurationWithTestPathParams extends AbstractRubyTestsRunConfigurationParams {
  @NotNull
  TestType getTestType();

  void setTestType(@NotNull TestType testType);

  @NotNull
  String getTestsFolderPath();

  /**
   * A null path is accepted. The base implementation stores it as an empty string, so the getters
   * never return null.
   */
  void setTestsFolderPath(@Nullable String path);

  @NotNull
  String getTestScriptPath();

  void setTestScriptPath(@Nullable String path);

  @NotNull
  String getTestFileMask();

  void setTestFileMask(@Nullable String mask);
}
