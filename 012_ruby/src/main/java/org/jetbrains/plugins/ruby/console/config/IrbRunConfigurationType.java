/*
 * Registers the IRB console run configuration type, supplying its ID, localized name and
 * description, icon and help topic, and owning the single IrbRunConfigurationFactory that creates
 * its configurations.
 */
package org.jetbrains.plugins.ruby.console.config;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.project.DumbAware;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public final class IrbRunConfigurationType implements ConfigurationType, DumbAware {

  @NonNls public static final String ID = "IrbRunConfigurationType";

  /**
   * Looks up the registered instance instead of constructing a new one, so callers share its
   * factory.
   */
  public static IrbRunConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(IrbRunConfigurationType.class);
  }

  public IrbRunConfigurationType() {
    // Each type instance creates one factory bound to itself, and both getConfigurationFactories
    // and getFactory return it.
    myFactory = new IrbRunConfigurationFactory(this);
  }

  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("irb.run.configuration.type.name");
  }

  @Override
  public String getConfigurationTypeDescription() {
    return RBundle.message("irb.run.configuration.type.description");
  }

  @Override
  public Icon getIcon() {
    return RubyIcons.Ruby.RubyTerminal;
  }

  @Override
  @NotNull
  public String getId() {
    return ID;
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    // Builds a new array on each call, always holding that one factory.
    return new ConfigurationFactory[]{myFactory};
  }

  @Override
  public String getHelpTopic() {
    return "reference.dialogs.rundebug.IrbRunConfigurationType";
  }

  public IrbRunConfigurationFactory getFactory() {
    return myFactory;
  }

  private final IrbRunConfigurationFactory myFactory;
}
