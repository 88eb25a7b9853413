/*
 * Defines the RSpec run configuration type. The factory created in the constructor builds an
 * RSpecRunConfiguration for a project, and the other methods report the type's id, name,
 * description, icon and help topic. getInstance looks up the platform's instance of this type
 * instead of constructing a new one.
 */
package org.jetbrains.plugins.ruby.testing.rspec.run;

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
 * Run configuration type of RSpec specs. DumbAware keeps it usable while indexes are being built.
 */
public final class RSpecRunConfigurationType implements ConfigurationType, DumbAware {
  @NonNls public static final String ID = "RSpecRunConfigurationType";
  private static final @NlsSafe String DISPLAY_NAME = "RSpec";

  private final ConfigurationFactory myConfigurationFactory;

  public RSpecRunConfigurationType() {
    // The lambda passes both of its arguments, the project and base, straight to the
    // RSpecRunConfiguration constructor.
    myConfigurationFactory =
      new RubyRunConfigurationFactoryBase(this, (project, base) -> new RSpecRunConfiguration(project, base), DISPLAY_NAME);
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
    return RubyIcons.TestUnit.TestUnitRunConfiguration;
  }

  @Override
  @NotNull
  public String getId() {
    return ID;
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    // Builds a new array on each call, holding the single factory created in the constructor.
    return new ConfigurationFactory[]{myConfigurationFactory};
  }

  @Override
  public String getHelpTopic() {
    // With ID as defined above, this gives "reference.dialogs.rundebug.RSpecRunConfigurationType".
    return "reference.dialogs.rundebug." + ID;
  }

  public static RSpecRunConfigurationType getInstance() {
    // Returns the instance found by class through ConfigurationTypeUtil, rather than creating a
    // second one with the constructor.
    return ConfigurationTypeUtil.findConfigurationType(RSpecRunConfigurationType.class);
  }
}
