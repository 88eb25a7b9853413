/*
 * Saves and loads a Rack run configuration's settings as named options under a JDOM element,
 * through one shared instance. writeExternal writes the port, IP, rackup file, server type and
 * JavaScript debugger flag, plus the browser URL only when one is set; readExternal reads these
 * options back into the configuration.
 */
package org.jetbrains.plugins.ruby.rack.run;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;

public class RackRunConfigurationExternalizer extends SettingsExternalizer {
  /**
   * Single shared instance, returned by getInstance.
   */
  private static final RackRunConfigurationExternalizer myInstance = new RackRunConfigurationExternalizer();
  /**
   * These are the option names used in the element; renaming any of them stops previously saved
   * values from being found on read.
   */
  @NonNls public static final String RACK_CONFIG_SETTINGS_ID = "RACK_CONFIG_SETTINGS_ID";
  @NonNls private static final String PORT = "PORT";
  @NonNls private static final String IP = "IP";
  @NonNls public static final String CONFIG_FILE = "CONFIG_FILE";
  @NonNls public static final String SERVER_TYPE = "RACK_SERVER_TYPE";
  @NonNls public static final String ENVIRONMENT = "ENVIRONMENT";
  @NonNls private static final String BROWSER_URL = "BROWSER_URL";
  @NonNls private static final String LAUNCH_JS = "LAUNCH_JS";

  public void writeExternal(RackRunConfiguration conf, Element elem) {
    writeOption(PORT, conf.getPort(), elem);
    writeOption(IP, conf.getHost(), elem);
    writeOption(CONFIG_FILE, conf.getRackupConfig(), elem);
    writeOption(SERVER_TYPE, conf.getServer(), elem);
    // No URL option is written when the browser is off, so reading the element back leaves the
    // configuration's URL untouched.
    String url = conf.getBrowserUrl();
    if (url != null) {
      writeOption(BROWSER_URL, url, elem);
    }
    // Stored as the text "true" or "false".
    writeOption(LAUNCH_JS, String.valueOf(conf.isLaunchJavascriptDebugger()), elem);

  }

  /**
   * Port and host are set even when their options are absent, in which case null is passed.
   * Server, rackup file, URL and debugger flag are set only when present, so missing ones keep the
   * configuration's current values.
   */
  public void readExternal(RackRunConfiguration conf, Element elem) {
    Map<String, String> optionsByName = buildOptionsByElement(elem);
    conf.setPort(optionsByName.get(PORT));
    conf.setHost(optionsByName.get(IP));
    String serverType = optionsByName.get(SERVER_TYPE);
    if (serverType != null) {
      conf.setServer(serverType);
    }
    String configFile = optionsByName.get(CONFIG_FILE);
    if (configFile != null) {
      conf.setConfig(configFile);
    }
    String envType = optionsByName.get(ENVIRONMENT);
    String browserUrl = optionsByName.get(BROWSER_URL);
    if (browserUrl != null) {
      conf.setBrowserUrl(browserUrl);
    }
    String launchJS = optionsByName.get(LAUNCH_JS);
    if (launchJS != null) {
      // Boolean.parseBoolean returns true only for "true" in any letter case.
      conf.setLaunchJavascriptDebugger(Boolean.parseBoolean(launchJS));
    }
  }

  public static RackRunConfigurationExternalizer getInstance() {
    return myInstance;
  }

  @NotNull
  @Override
  public String getID() {
    return RACK_CONFIG_SETTINGS_ID;
  }
}
