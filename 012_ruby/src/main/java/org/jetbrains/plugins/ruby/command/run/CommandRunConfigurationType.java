/*
 * Registers a run configuration type for commands, shown with a Rubygems icon, and adds its one
 * factory in the constructor. Callers reach the registered instance through getInstance and that
 * factory through getFactory.
 */
package org.jetbrains.plugins.ruby.command.run;

import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.NotNullLazyValue;

import icons.RubyIcons;

import org.jetbrains.plugins.ruby.RBundle;

public final class CommandRunConfigurationType extends ConfigurationTypeBase implements DumbAware {

  public CommandRunConfigurationType() {
    super("CommandRunConfigurationType",
          RBundle.message("command.run.configuration.display.name"),
          RBundle.message("command.run.configuration.description"),
          NotNullLazyValue.createValue(() -> RubyIcons.Ruby.Rubygems));
    addFactory(new CommandRunConfigurationFactory(this));
  }

  @Override
  public String getHelpTopic() {
    return "reference.dialogs.rundebug.CommandRunConfigurationType";
  }

  public static CommandRunConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(CommandRunConfigurationType.class);
  }

  public CommandRunConfigurationFactory getFactory() {
    // The constructor adds a CommandRunConfigurationFactory as the factory of this type, so slot 0
    // holds it and the cast succeeds while it stays first.
    return (CommandRunConfigurationFactory)getConfigurationFactories()[0];
  }
}
