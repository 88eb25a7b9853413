/*
 * Defines the settings specific to Test::Unit runs, on top of the shared test-path parameters.
 * RTestUnitRunConfiguration.copyParams uses only these accessors, so it can move the values
 * between any two implementations.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationWithTestPathParams;

public interface RTestUnitRunConfigurationParams extends AbstractRubyTestsRunConfigurationWithTestPathParams {
    String getTestMethodFilter();

    String getRunnerOptions();

    void setTestMethodFilter(@Nullable final String name);

    void setRunnerOptions(final String runnerOptions);

    /**
     * Never null. The implementation may fill the list from the single test script path the first
     * time it is read.
     */
    @NotNull
    List<String> getTestScriptsPaths();

    void setTestScriptsPaths(@NotNull List<String> names);

    @NotNull PreLoadUtil.PreLoadServer getPreloadServer();

    void setPreloadServer(@NotNull PreLoadUtil.PreLoadServer type);
}
