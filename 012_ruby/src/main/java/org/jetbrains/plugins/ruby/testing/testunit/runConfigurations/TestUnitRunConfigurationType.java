/*
 * Registers a run configuration type for Test::Unit, Shoulda and Minitest tests. It builds a
 * single factory at construction and hands that same factory to the IDE on every request. The id,
 * help topic, display name and icon are all fixed or looked up from the bundle and icon set.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.project.DumbAware;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;

public final class TestUnitRunConfigurationType implements ConfigurationType, DumbAware {
  private final ConfigurationFactory myConfigurationFactory;
  /**
   * Shared by getId and getHelpTopic, so changing it changes both the type id and the help topic
   * key.
   */
  @NonNls public static final String ID = "TestUnitRunConfigurationType";

  public TestUnitRunConfigurationType() {
    // The factory is created once per type instance; its lambda makes a new
    // RTestUnitRunConfiguration for each project and base factory it is given.
    myConfigurationFactory =
      new RubyRunConfigurationFactoryBase(this, (project, base) -> new RTestUnitRunConfiguration(project, base), "Test::Unit/Shoulda/Minitest");
  }

  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("run.configuration.tests.display.name");
  }

  @Override
  public String getConfigurationTypeDescription() {
    return RBundle.message("run.configuration.tests.description");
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
    // A new one-element array is returned on each call, but it always wraps the same factory
    // instance.
    return new ConfigurationFactory[]{myConfigurationFactory};
  }

  @Override
  public String getHelpTopic() {
    // Concatenates to "reference.dialogs.rundebug.TestUnitRunConfigurationType".
    return "reference.dialogs.rundebug." + ID;
  }

  public static TestUnitRunConfigurationType getInstance() {
    // Looks up the registered instance of this type instead of constructing a new one, so callers
    // share the factory made in the constructor.
    return ConfigurationTypeUtil.findConfigurationType(TestUnitRunConfigurationType.class);
  }
}
