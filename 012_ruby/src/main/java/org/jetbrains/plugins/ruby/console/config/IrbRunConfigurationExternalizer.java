/*
 * Stores and restores an IrbRunConfiguration's script path, script arguments and console type as
 * named options, through one shared instance. Writing emits exactly those three options. Reading
 * rebuilds a name-to-value map and derives the console type through a fallback chain: an
 * IS_RAILS_CONSOLE option if present, then a usable CONSOLE_TYPE name, and finally a type inferred
 * from the stored script path.
 */
package org.jetbrains.plugins.ruby.console.config;

import com.intellij.util.ObjectUtils;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;

final class IrbRunConfigurationExternalizer extends SettingsExternalizer {

  @NonNls public static final String IRB_RUN_CONFIG_SETTINGS_ARGS = "IRB_RUN_CONFIG";
  @NonNls private static final String SCRIPT_PATH = "SCRIPT_PATH";
  @NonNls private static final String SCRIPT_ARGS = "SCRIPT_ARGS";
  @NonNls private static final String CONSOLE_TYPE = "CONSOLE_TYPE";
  /**
   * Only read, never written by writeExternal.
   */
  @NonNls private static final String IS_RAILS_CONSOLE = "IS_RAILS_CONSOLE";

  private static final IrbRunConfigurationExternalizer ourInstance = new IrbRunConfigurationExternalizer();

  private IrbRunConfigurationExternalizer() {}

  public void writeExternal(@NotNull final IrbRunConfiguration config,
                            @NotNull final Element elem) {
    writeOption(SCRIPT_PATH, config.getScriptPath(), elem);
    writeOption(SCRIPT_ARGS, config.getScriptArgs(), elem);
    // Stores the enum's toString(), which readExternal parses back with valueOf, so the round trip
    // holds only while toString returns the constant name.
    writeOption(CONSOLE_TYPE, config.getConsoleType().toString(), elem);
  }

  public void readExternal(@NotNull final IrbRunConfiguration config,
                           @NotNull final Element elem) {
    final Map<String, String> optionsByName = buildOptionsByElement(elem);
    config.setScriptPath(optionsByName.get(SCRIPT_PATH));
    config.setScriptArgs(optionsByName.get(SCRIPT_ARGS));
    config.setConsoleType(getConsoleType(optionsByName));
  }

  // since console type has replaced `is-rails-console` flag,
  // we have to introduce some compatibility layer
  @NotNull
  private static IrbConsoleType getConsoleType(@NotNull final Map<String, String> optionsByName) {

    // When present, the IS_RAILS_CONSOLE flag takes priority over any CONSOLE_TYPE value.
    final IrbConsoleType legacyConsoleType = getConsoleTypeFromLegacyOption(optionsByName.get(IS_RAILS_CONSOLE));
    if (legacyConsoleType != null) {
      return legacyConsoleType;
    }

    // A missing CONSOLE_TYPE yields null here, while a name that matches no constant makes valueOf
    // throw IllegalArgumentException.
    IrbConsoleType consoleType = ObjectUtils.doIfNotNull(optionsByName.get(CONSOLE_TYPE), IrbConsoleType::valueOf);

    // NOT_SET is treated like a missing value, so in either case the type is inferred from the
    // stored SCRIPT_PATH instead.
    return consoleType != null && consoleType != IrbConsoleType.NOT_SET ? consoleType :
           IrbConsoleType.fromScriptPath(optionsByName.get(SCRIPT_PATH));
  }

  @Nullable
  private static IrbConsoleType getConsoleTypeFromLegacyOption(@Nullable final String isRailsOption) {
    if (isRailsOption == null) {
      return null;
    }
    // Boolean.parseBoolean ignores case and returns false for anything but "true": "TRUE" gives
    // RAILS, while "yes" or "1" gives IRB.
    return Boolean.parseBoolean(isRailsOption) ? IrbConsoleType.RAILS : IrbConsoleType.IRB;
  }

  @Override
  @NotNull
  public String getID() {
    return IRB_RUN_CONFIG_SETTINGS_ARGS;
  }

  public static IrbRunConfigurationExternalizer getInstance() {
    return ourInstance;
  }
}
