/*
 * Builds Rails server run configurations. Template defaults are filled once by
 * initTemplateDefaultParams. createConfigurationSettings makes a per-module settings object and
 * then fills it through initConfiguration. The base factory is given the
 * RailsServerRunConfiguration constructor reference, and the casts below rely on that.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.openapi.module.Module;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rack.RackUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

public class RailsServerRunConfigurationFactory extends RubyRunConfigurationFactoryBase {
  /**
   * Environment variables placed on each new template; Map.of yields an immutable map.
   */
  private static final Map<String, String> DEFAULT_ENVIRONMENT_VARIABLES = Map.of("RAILS_EDITOR", "rubymine");
  /**
   * Stored on the configuration as text, so 3000 becomes "3000" through String.valueOf.
   */
  private static final int DEFAULT_PORT = 3000;

  public RailsServerRunConfigurationFactory(final ConfigurationType type) {
    super(type, RailsServerRunConfiguration::new, "Rails");
  }

  /**
   * The base defaults are applied first and the Rails values then override them. "Default" as
   * server type makes BaseRailsServerRunCommandLineGenerator.addServerParameter add no server
   * argument.
   */
  @Override
  protected void initTemplateDefaultParams(AbstractRubyRunConfiguration conf) {
    super.initTemplateDefaultParams(conf);
    RailsServerRunConfiguration config = (RailsServerRunConfiguration)conf;
    config.setPort(String.valueOf(DEFAULT_PORT));
    config.setIPAddr(RackUtil.RACK_SERVER_LOCALHOST);
    config.setRailsEnvironmentType("development");
    config.setServerType("Default");
    config.setDummyAppLocation("test/dummy");
    config.setEnvs(DEFAULT_ENVIRONMENT_VARIABLES);
  }

  /**
   * Settings are created with an empty name, which initConfiguration then replaces with the module
   * name. envType is passed on unchecked as the Rails environment.
   */
  public RunnerAndConfigurationSettings createConfigurationSettings(
    @NotNull final Module module, final String envType) {
    RunnerAndConfigurationSettings settings = RunConfigurationUtil.createSettings(module.getProject(), this, "");

    // The cast holds because the base factory builds configurations through
    // RailsServerRunConfiguration::new.
    RailsServerRunConfiguration conf = (RailsServerRunConfiguration)settings.getConfiguration();
    initConfiguration(module, conf, envType);
    return settings;
  }

  private void initConfiguration(@NotNull final Module module,
                                 @NotNull final RailsServerRunConfiguration conf,
                                 final String envType) {
    conf.setName(module.getName());
    conf.setRailsEnvironmentType(envType);
    // The module is set after the name and environment, keeping the values passed in here; the server runs in the
    // module's Rails application root.
    super.initWithDefaultModule(conf, module);
    // Set after initWithDefaultModule, so the Rails app home directory is the value left in place
    // whatever the module step assigned.
    conf.setWorkingDirectory(RailsFacetUtil.getRailsAppHomeDirPath(module));
  }
}
