package org.jetbrains.plugins.ruby.rails.run.configuration.server;

import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.project.DumbAware;

import icons.RubyIcons;

import org.jetbrains.plugins.ruby.RBundle;

/**
 * The Rails server kind of run configuration; its one factory makes the server configurations (WEBrick
 * was the server they once always ran, the server kind is now a setting of each).
 */
public final class RailsServerRunConfigurationType extends ConfigurationTypeBase implements DumbAware {
  /**
   * Configurations of this type refer to it by this id, which differs from the class name; keep it
   * as is.
   */
  public static final String ID = "RailsRunConfigurationType";

  private final RailsServerRunConfigurationFactory myFactory;

  public RailsServerRunConfigurationType() {
    super(ID, RBundle.message("rails.server.run.configuration.type.name"),
          RBundle.message("rails.server.run.configuration.type.description"), RubyIcons.Rails.Rails);
    // The only factory; the server kind is chosen per configuration, not per factory.
    myFactory = new RailsServerRunConfigurationFactory(this);
    addFactory(myFactory);
  }

  /**
   * The instance registered with the platform, so callers share its factory.
   */
  public static RailsServerRunConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(RailsServerRunConfigurationType.class);
  }

  /**
   * Returns that single factory for any server kind.
   */
  public RailsServerRunConfigurationFactory getWEBrickFactory() {
    return myFactory;
  }
}
