/*
 * Declares the settings an RSpec run configuration reads and writes, as getter and setter pairs,
 * on top of the shared test-path and gem-runner parameters. Covered are runner options, example
 * filtering by name or by line number or example ID, a custom spec runner path with its on/off
 * switch, backtrace output, the list of test script paths and the preload server.
 */
package org.jetbrains.plugins.ruby.testing.rspec.runConfigurations;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationWithTestPathParams;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RGemRunnerBasedParams;

public interface RSpecRunConfigurationParams extends AbstractRubyTestsRunConfigurationWithTestPathParams, RGemRunnerBasedParams {
  String getRunnerOptions();

  String getExampleNamesFilter();

  String getLineNumberOrExampleIDs();

  /**
   * Switch that goes with the example names filter and the line number or example ID values above.
   */
  boolean getUseExampleMatches();

  String getCustomSpecsRunnerPath();

  boolean shouldUseCustomSpecRunner();

  boolean isBacktraceEnabled();

  void setRunnerOptions(String runnerOptions);

  void setExampleNamesFilter(final String exampleNamesFilter);

  void setLineNumberOrExampleIDs(final String lineNumberOrExampleIDs);

  void setUseExampleMatches(final boolean useExampleMatches);

  void setCustomSpecsRunnerPath(final String customSpecsRunnerPath);

  void setShouldUseCustomSpecRunner(final boolean shouldUseCustomSpecRunner);

  void setBacktraceEnabled(boolean enableBacktrace);

  /**
   * Never null, and the setter below must not be given null either, so "no scripts" is an empty
   * list.
   */
  @NotNull
  List<String> getTestScriptsPaths();

  void setTestScriptsPaths(@NotNull final List<String> fileList);

  /**
   * Never null; the setter likewise requires a non-null server value.
   */
  @NotNull
  PreLoadUtil.PreLoadServer getPreloadServer();

  void setPreloadServer(@NotNull PreLoadUtil.PreLoadServer newPreloadServer);
}
