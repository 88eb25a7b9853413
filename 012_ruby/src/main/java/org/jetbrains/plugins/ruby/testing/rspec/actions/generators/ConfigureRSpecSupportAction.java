/*
 * Defines RSpec generator actions: the abstract base hands BaseConfigureSupportAction a generator
 * name plus a shared localized title and the RSpec icon, and two nested subclasses fix that name
 * to "rspec" or "rspec:install".
 */
package org.jetbrains.plugins.ruby.testing.rspec.actions.generators;

import icons.RubyIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.BaseConfigureSupportAction;

public abstract class ConfigureRSpecSupportAction extends BaseConfigureSupportAction {
  public ConfigureRSpecSupportAction(@NotNull String generatorName) {
    super(generatorName, RBundle.message("new.generate.rspec.name"), RubyIcons.Rspec.RspecTest);
  }

  public static class Rspec extends ConfigureRSpecSupportAction {
    public Rspec() {
      super("rspec");
    }
  }

  public static class Install extends ConfigureRSpecSupportAction {
    public Install() {
      super("rspec:install");
    }
  }
}
