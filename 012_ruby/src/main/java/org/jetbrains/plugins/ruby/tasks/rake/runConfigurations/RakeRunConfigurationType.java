/*
 * Registers the Rake run configuration type with the IDE and owns its single factory, which the
 * constructor creates with this type as its owner. getInstance returns the registered instance,
 * and the producer reaches the factory through getConfigurationFactories. createConfiguration
 * builds settings through the project's RunManager and presets the module and task name.
 */
package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.NlsSafe;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.tasks.rake.RakeIcons;

public final class RakeRunConfigurationType implements ConfigurationType, DumbAware {
  /**
   * The same factory is returned by getRakeFactory and as the only entry of
   * getConfigurationFactories.
   */
  private final RakeRunConfigurationFactory myFactory;

  public RakeRunConfigurationType() {
    myFactory = new RakeRunConfigurationFactory(this);
  }

  public static RakeRunConfigurationType getInstance() {
    // Looks up the instance the platform registered rather than constructing a new one, so callers
    // share its factory.
    return ConfigurationTypeUtil.findConfigurationType(RakeRunConfigurationType.class);
  }

  private static final @NlsSafe String DISPLAY_NAME = "Rake";

  @Override
  @NotNull
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public String getConfigurationTypeDescription() {
    return RBundle.message("run.configuration.rake.description");
  }

  @Override
  public Icon getIcon() {
    return RakeIcons.RAKE_RUN_CONFIGURATION_ICON;
  }

  @Override
  @NotNull
  public String getId() {
    return RakeRunConfigurationType.ID;
  }

  public RakeRunConfigurationFactory getRakeFactory() {
    return myFactory;
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    // Builds a new array on each call, always with this one factory.
    return new ConfigurationFactory[]{myFactory};
  }

  @Override
  public String getHelpTopic() {
    return "reference.dialogs.rundebug.RakeRunConfigurationType";
  }

  /**
   * getId returns this value.
   */
  @NonNls public static final String ID = "RakeRunConfigurationType";

  public RunnerAndConfigurationSettings createConfiguration(Module module, @NonNls String name) {
    final RunManager runManager = RunManager.getInstance(module.getProject());
    final RunnerAndConfigurationSettings settings = runManager.createConfiguration(name, myFactory);
    final RakeRunConfiguration templateConfiguration = (RakeRunConfiguration)settings.getConfiguration();
    templateConfiguration.setModule(module);
    // The given name serves as both the configuration name and the Rake task name; the settings
    // are returned without being added to the run manager.
    templateConfiguration.setTaskName(name);
    return settings;
  }
}
