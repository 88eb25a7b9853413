/*
 * Registers gem command configurations under the name "Gem Command"; the base class is given
 * CommandRunConfiguration's constructor as a method reference.
 */
package org.jetbrains.plugins.ruby.command.run;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;

/**
 * Makes gem command run configurations.
 */
public final class CommandRunConfigurationFactory extends RubyRunConfigurationFactoryBase {
  CommandRunConfigurationFactory(@NotNull CommandRunConfigurationType type) {
    super(type, CommandRunConfiguration::new, "Gem Command");
  }
}
