/*
 * Registers the Ruby script run configuration type with its localized name and description, a
 * lazily created icon, and one factory with id "Ruby" that creates RubyRunConfiguration objects.
 * Because the type is DumbAware, it stays usable while indexes are being built.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.NotNullLazyValue;

import icons.RubyIcons;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript.RubyRunConfiguration;

public final class RubyRunConfigurationType extends ConfigurationTypeBase
    implements DumbAware {

  public static final String ID = "RubyRunConfigurationType";

  public RubyRunConfigurationType() {
    super(ID, RBundle.message("run.configuration.type.name"), RBundle.message("run.configuration.type.description"),
          NotNullLazyValue.createValue(() -> RubyIcons.Ruby.RubyScript));
    addFactory(new RubyRunConfigurationFactory());
  }

  public RubyRunConfigurationFactory getRubyScriptFactory() {
    // Depends on the factory added in the constructor being at index 0 of the factory array.
    return (RubyRunConfigurationFactory) getConfigurationFactories()[0];
  }

  @Override
  public String getHelpTopic() {
    return "reference.dialogs.rundebug.RubyRunConfigurationType";
  }

  public static RubyRunConfigurationType getInstance() {
    // Looks up the registered instance of this type through the platform, rather than constructing
    // a new one.
    return ConfigurationTypeUtil.findConfigurationType(RubyRunConfigurationType.class);
  }

  /**
   * An inner class, so it can pass its enclosing type instance to the base factory as the
   * configuration type.
   */
  public class RubyRunConfigurationFactory extends RubyRunConfigurationFactoryBase {

    public RubyRunConfigurationFactory() {
      super(RubyRunConfigurationType.this, (project, base) -> new RubyRunConfiguration(project, base), "Ruby");
    }
  }
}
