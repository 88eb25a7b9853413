/*
 * Persists a rake run configuration's options into its XML element as named options, using the
 * writeOption and buildOptionsByElement helpers of SettingsExternalizer. writeExternal stores the
 * task, arguments, attached test frameworks, three flags and test options, and readExternal reads
 * them back under the same names. The constructor is private, so callers use the one instance from
 * getInstance.
 */
package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

/**
 * Reads and writes the rake options as named options inside the run configuration element; a
 * single shared instance is used.
 */
final class RakeRunConfigurationExternalizer extends SettingsExternalizer {
  @NonNls public static final String RAKE_RUN_CONFIG_SETTINGS_ID = "RAKE_RUN_CONFIG_SETTINGS_ID";
  @NonNls private static final String TASK_NAME = "TASK_NAME";
  @NonNls private static final String TASK_ARGS = "TASK_ARGS";
  @NonNls private static final String TASK_ATTACHED_TEST_FRAMEWORKS = "TASK_ATTACHED_TEST_FRAMEWORKS";
  @NonNls private static final String TASK_OPTION_TRACE = "TASK_OPTION_TRACE";
  @NonNls private static final String TASK_OPTION_DRYRUN = "TASK_OPTION_DRYRUN";
  @NonNls private static final String TASK_OPTION_PREREQS = "TASK_OPTION_PREREQS";
  @NonNls private static final String TASK_TESTOPTS = "TASK_TESTOPTS";

  private static final RakeRunConfigurationExternalizer ourInstance = new RakeRunConfigurationExternalizer();

  private RakeRunConfigurationExternalizer() {}

  public void writeExternal(@NotNull final RakeRunConfiguration config, @NotNull final Element elem) {
    writeOption(TASK_NAME, config.getTaskName(), elem);
    writeOption(TASK_ARGS, config.getTaskArgs(), elem);
    // The framework list is flattened to one string by SupportedTestFramework.serialize, and
    // readExternal turns it back into a list with deserialize.
    writeOption(TASK_ATTACHED_TEST_FRAMEWORKS, SupportedTestFramework.serialize(config.getAttachedTestFrameworks()), elem);
    // Flags are written as "true" or "false", the form Boolean.parseBoolean reads back.
    writeOption(TASK_OPTION_TRACE, String.valueOf(config.isOptionTraceEnabled()), elem);
    writeOption(TASK_OPTION_DRYRUN, String.valueOf(config.isOptionDryrunEnabled()), elem);
    writeOption(TASK_OPTION_PREREQS, String.valueOf(config.isOptionPrereqsEnabled()), elem);
    writeOption(TASK_TESTOPTS, config.getTestopts(), elem);
  }

  /**
   * Options missing from the element keep the configuration's values.
   */
  public void readExternal(@NotNull final RakeRunConfiguration config, @NotNull final Element elem) {
    // The element's options are gathered into a map keyed by option name, so each option can be
    // checked for presence before it is applied.
    final Map<String, String> optionsByName = buildOptionsByElement(elem);
    // Each setter runs only when its option is present, so an element that lacks an option leaves
    // that field at the value the configuration already holds.
    if (optionsByName.containsKey(TASK_NAME)) config.setTaskName(optionsByName.get(TASK_NAME));
    if (optionsByName.containsKey(TASK_ARGS)) config.setTaskArgs(optionsByName.get(TASK_ARGS));
    final String frameworks = optionsByName.get(TASK_ATTACHED_TEST_FRAMEWORKS);
    // For frameworks and test options, a null lookup counts as absent, which also skips an option
    // that maps to null.
    if (frameworks != null) config.setAttachedTestFrameworks(SupportedTestFramework.deserialize(frameworks));
    // parseBoolean yields true only for "true", ignoring case. Any other text, such as "yes",
    // reads as false.
    if (optionsByName.containsKey(TASK_OPTION_TRACE)) config.setOptionTrace(Boolean.parseBoolean(optionsByName.get(TASK_OPTION_TRACE)));
    if (optionsByName.containsKey(TASK_OPTION_DRYRUN)) config.setOptionDryrun(Boolean.parseBoolean(optionsByName.get(TASK_OPTION_DRYRUN)));
    if (optionsByName.containsKey(TASK_OPTION_PREREQS)) config.setOptionPrereqs(Boolean.parseBoolean(optionsByName.get(TASK_OPTION_PREREQS)));
    final String testopts = optionsByName.get(TASK_TESTOPTS);
    if (testopts != null) config.setTestopts(testopts);
  }

  @Override
  @NotNull
  public String getID() {
    return RAKE_RUN_CONFIG_SETTINGS_ID;
  }

  public static RakeRunConfigurationExternalizer getInstance() {
    return ourInstance;
  }
}
