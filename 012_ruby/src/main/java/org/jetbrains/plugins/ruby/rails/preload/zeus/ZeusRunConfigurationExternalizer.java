/*
 * Saves a Zeus run configuration's command name and arguments as named options under a parent XML
 * element, and reads them back. One shared instance is reached through getInstance. writeExternal
 * and readExternal use the same two option keys, so whatever one writes the other reads back.
 * getID returns the identifier for these settings.
 */
package org.jetbrains.plugins.ruby.rails.preload.zeus;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;

public final class ZeusRunConfigurationExternalizer extends SettingsExternalizer {
  public static final String ID = "ZEUS_RUN_CONFIG_SETTING";

  private static final String COMMAND_NAME = "ZEUS_COMMAND_NAME";
  private static final String COMMAND_ARGS = "ZEUS_COMMAND_ARGS";

  private ZeusRunConfigurationExternalizer() {
  }

  /**
   * The holder class delays creating the instance until getInstance first touches it, and class
   * initialization guarantees the creation happens once.
   */
  private static final class SingletonHolder {
    public static final ZeusRunConfigurationExternalizer myInstance = new ZeusRunConfigurationExternalizer();
  }

  public static ZeusRunConfigurationExternalizer getInstance() {
    return SingletonHolder.myInstance;
  }

  @NotNull
  public String getID() {
    return ID;
  }

  public void writeExternal(ZeusRunConfiguration configuration, Element parentNode) {
    writeOption(COMMAND_NAME, configuration.getCommandName(), parentNode);
    writeOption(COMMAND_ARGS, configuration.getArguments(), parentNode);
  }

  public void readExternal(ZeusRunConfiguration configuration, Element parentNode) {
    Map<String, String> map = buildOptionsByElement(parentNode);

    configuration.setCommandName(map.get(COMMAND_NAME));
    configuration.setArguments(map.get(COMMAND_ARGS));
  }
}
