/*
 * Stores a Capistrano run configuration as four named options in its XML element and reads them
 * back under the same names. writeExternal writes the task name, arguments, trace flag and stage.
 * readExternal gathers the element's options into a map and sets each value from it.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano.run.configuration;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;

/**
 * Reads and writes the Capistrano options as named options inside the run configuration element;
 * a single shared instance is used.
 */
final class CapistranoRunConfigurationExternalizer extends SettingsExternalizer {
  /**
   * These option names are the stored keys; renaming one leaves configurations saved under the old
   * name unread, so that value comes back as null.
   */
  @NonNls public static final String CAPISTRANO_RUN_CONFIG_SETTINGS_ID = "CAPISTRANO_RUN_CONFIG_SETTINGS_ID";
  @NonNls private static final String TASK_NAME = "TASK_NAME";
  @NonNls private static final String TASK_ARGS = "TASK_ARGS";
  @NonNls private static final String TASK_OPTION_TRACE = "TASK_OPTION_TRACE";
  @NonNls private static final String STAGE = "STAGE";

  private static final CapistranoRunConfigurationExternalizer ourInstance = new CapistranoRunConfigurationExternalizer();

  private CapistranoRunConfigurationExternalizer() {}

  public void writeExternal(@NotNull final CapistranoRunConfiguration config, @NotNull final Element elem) {
    writeOption(TASK_NAME, config.getTaskName(), elem);
    writeOption(TASK_ARGS, config.getTaskArgs(), elem);
    // The flag is stored as "true" or "false"; on read, Boolean.parseBoolean turns a missing or
    // any other value into false.
    writeOption(TASK_OPTION_TRACE, String.valueOf(config.isOptionTraceEnabled()), elem);
    writeOption(STAGE, config.getStage(), elem);
  }

  public void readExternal(@NotNull final CapistranoRunConfiguration config, @NotNull final Element elem) {
    final Map<String, String> optionsByName = buildOptionsByElement(elem);
    // An option absent from the element gives null, which is passed to the setter as it is.
    config.setTaskName(optionsByName.get(TASK_NAME));
    config.setTaskArgs(optionsByName.get(TASK_ARGS));
    config.setOptionTrace(Boolean.parseBoolean(optionsByName.get(TASK_OPTION_TRACE)));
    config.setStage(optionsByName.get(STAGE));
  }

  @Override
  @NotNull
  public String getID() {
    return CAPISTRANO_RUN_CONFIG_SETTINGS_ID;
  }

  public static CapistranoRunConfigurationExternalizer getInstance() {
    return ourInstance;
  }
}
