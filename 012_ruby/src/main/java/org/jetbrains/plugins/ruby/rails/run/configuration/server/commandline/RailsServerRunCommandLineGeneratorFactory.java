/*
 * Chooses the command-line generator from the configuration's server flags, checked in a fixed
 * order: Unicorn, JRuby, Passenger, Thin, then the base generator. The first match wins, so a
 * configuration flagged as both Unicorn and Thin gets the Unicorn generator.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server.commandline;

import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfiguration;

public final class RailsServerRunCommandLineGeneratorFactory {

  public static RailsServerRunCommandLineGenerator create(RailsServerRunConfiguration config) {
    if (config.isUnicornServer()) {
      return new UnicornServerRunCommandLineGenerator(config);
    }

    if (config.isJrubyServer()) {
      return new JRubyServerRunCommandLineGenerator(config);
    }

    if (config.isPassenger()) {
      return new PassengerServerRunCommandLineGenerator(config);
    }

    if (config.isThinServer()) {
      return new ThinServerRunCommandLineGenerator(config);
    }

    return new BaseRailsServerRunCommandLineGenerator(config);
  }

}
