/*
 * Creates IRB console run configurations, both as the factory behind IrbRunConfigurationType and
 * through a helper that builds ready-made settings for a module. The helper takes a configuration
 * name, a script path, an argument list and a console type. Template configurations get TERM=dumb
 * set after the base defaults are applied.
 */
package org.jetbrains.plugins.ruby.console.config;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.openapi.module.Module;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

public final class IrbRunConfigurationFactory extends RubyRunConfigurationFactoryBase {

  /**
   * An immutable single-entry map from Map.of, so it cannot be changed through any reference to
   * it.
   */
  private static final Map<String, String> DEFAULT_ENVIRONMENT_VARIABLES = Map.of("TERM", "dumb");

  public IrbRunConfigurationFactory(@NotNull final ConfigurationType type) {
    // The constructor reference lets the base factory create IrbRunConfiguration instances for a
    // project.
    super(type, IrbRunConfiguration::new, "IRB console");
  }

  @NotNull
  public RunnerAndConfigurationSettings createConfigurationSettings(@NotNull final Module module,
                                                                    @NotNull final String configurationName,
                                                                    @Nullable final String scriptPath,
                                                                    @NotNull final List<String> scriptArgs,
                                                                    @NotNull final IrbConsoleType consoleType) {
    // Created with an empty name that setName replaces below. The cast relies on this factory
    // producing IrbRunConfiguration.
    final RunnerAndConfigurationSettings settings = RunConfigurationUtil.createSettings(module.getProject(), this, "");
    final IrbRunConfiguration configuration = (IrbRunConfiguration)settings.getConfiguration();
    configuration.setName(configurationName);
    configuration.setScriptPath(scriptPath);
    // Flattens the argument list into the single parameter string that the configuration stores.
    configuration.setScriptArgs(ParametersList.join(scriptArgs));
    configuration.setConsoleType(consoleType);
    // Runs after the IRB-specific fields are set, tying the configuration to the given module.
    initWithDefaultModule(configuration, module);
    return settings;
  }

  @Override
  protected void initTemplateDefaultParams(AbstractRubyRunConfiguration conf) {
    super.initTemplateDefaultParams(conf);
    // Runs after the base defaults, so these environment variables are set last.
    conf.setEnvs(DEFAULT_ENVIRONMENT_VARIABLES);
  }
}
