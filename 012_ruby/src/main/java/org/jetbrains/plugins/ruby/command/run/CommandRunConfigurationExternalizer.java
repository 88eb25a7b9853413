/*
 * Saves and loads a gem command configuration's gem, executable and arguments through
 * SettingsExternalizer's helpers, using one shared instance. writeExternal writes each value as a
 * named option on the element. readExternal reads the same three names back, so a renamed key
 * makes settings saved under the old name read back as missing.
 */
package org.jetbrains.plugins.ruby.command.run;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;

/**
 * Stores a gem command configuration's gem, executable and arguments as named options under the
 * configuration's element.
 */
final class CommandRunConfigurationExternalizer extends SettingsExternalizer {
  @NonNls private static final String ID = "COMMAND_RUN_CONFIG_SETTINGS";
  @NonNls private static final String GEM_NAME = "GEM_NAME";
  @NonNls private static final String EXECUTABLE_NAME = "EXECUTABLE_NAME";
  @NonNls private static final String EXECUTABLE_ARGUMENTS = "EXECUTABLE_ARGUMENTS";

  /**
   * Holds no state, so a single instance serves every configuration, and the private constructor
   * keeps it the only one.
   */
  private static final CommandRunConfigurationExternalizer INSTANCE = new CommandRunConfigurationExternalizer();

  private CommandRunConfigurationExternalizer() {
  }

  static CommandRunConfigurationExternalizer getInstance() {
    return INSTANCE;
  }

  @Override
  @NotNull
  public String getID() {
    return ID;
  }

  void writeExternal(@NotNull CommandRunConfigurationParams params, @NotNull Element element) {
    writeOption(GEM_NAME, params.getGemName(), element);
    writeOption(EXECUTABLE_NAME, params.getExecutableName(), element);
    writeOption(EXECUTABLE_ARGUMENTS, params.getExecutableArguments(), element);
  }

  /** Missing options come back as null, which the setters store as empty strings. */
  void readExternal(@NotNull CommandRunConfigurationParams params, @NotNull Element element) {
    // Gathers all of the element's options into one name-to-value map before the three keys are
    // looked up.
    Map<String, String> options = buildOptionsByElement(element);
    params.setGemName(options.get(GEM_NAME));
    params.setExecutableName(options.get(EXECUTABLE_NAME));
    params.setExecutableArguments(options.get(EXECUTABLE_ARGUMENTS));
  }
}
