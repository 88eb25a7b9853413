/*
 * Registers Capistrano as a run configuration type with one factory, built in the constructor,
 * that makes a CapistranoRunConfiguration for a project. The type reports the same name as its
 * display name, its description and its factory name. getInstance looks up the instance the
 * platform registered through ConfigurationTypeUtil instead of constructing a new one.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano.run.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.NlsSafe;
import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;

/**
 * Run configuration type of Capistrano tasks. DumbAware keeps it usable while indexes are being
 * built.
 */
public final class CapistranoRunConfigurationType implements ConfigurationType, DumbAware {
  /**
   * The id getId returns, by which the platform tells this type apart from others.
   */
  @NonNls public static final String ID = "CapistranoRunConfigurationType";
  private static final @NlsSafe String DISPLAY_NAME = "Capistrano";

  private final ConfigurationFactory myFactory;

  public CapistranoRunConfigurationType() {
    // Each new configuration is built through the lambda, and DISPLAY_NAME becomes the factory's
    // name.
    myFactory = new RubyRunConfigurationFactoryBase(this, (project, factory) -> new CapistranoRunConfiguration(project, factory), DISPLAY_NAME);
  }

  @Override
  @NotNull
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public String getConfigurationTypeDescription() {
    return DISPLAY_NAME;
  }

  @Override
  public Icon getIcon() {
    return RubyIcons.Ruby.Ruby;
  }

  @Override
  @NotNull
  public String getId() {
    return ID;
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    // A new array on each call, always holding the single factory made in the constructor.
    return new ConfigurationFactory[]{myFactory};
  }

  public static CapistranoRunConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(CapistranoRunConfigurationType.class);
  }
}
