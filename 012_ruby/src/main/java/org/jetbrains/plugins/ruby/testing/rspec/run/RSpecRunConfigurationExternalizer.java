/*
 * Saves the RSpec run configuration settings as named string options under an XML element and
 * restores them from it. writeExternal turns each setting into text: booleans through
 * String.valueOf, the preload server by its enum name, and the script path list joined with
 * newlines. readExternal looks the same names up in the map from buildOptionsByElement and parses
 * them back, so the keys and formats of the two methods must match. The private constructor and
 * getInstance give one shared instance, and getID names the settings block.
 */
package org.jetbrains.plugins.ruby.testing.rspec.run;

import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;

/**
 * Reads and writes the RSpec options as named options inside the run configuration element; a
 * single shared instance is used.
 */
final class RSpecRunConfigurationExternalizer extends SettingsExternalizer {
  @NonNls public static final String RSPEC_RUN_CONFIG_SETTINGS_ID = "RSPEC_RUN_CONFIG_SETTINGS_ID";
  @NonNls private static final String RUNNER_OPTIONS = "RUNNER_OPTIONS";
  @NonNls private static final String EXAMPLE_NAMES_FILTER = "EXAMPLE_NAMES_FILTER";
  @NonNls private static final String LINE_NUMBER_OR_EXAMPLE_IDS = "LINE_NUMBER_OR_EXAMPLE_IDS";
  @NonNls private static final String USE_EXAMPLE_MATCHES = "USE_EXAMPLE_MATCHES";
  @NonNls private static final String CUSTOM_SPECS_RUNNER_PATH = "CUSTOM_SPECS_RUNNER_PATH";
  @NonNls private static final String USE_CUSTOM_SPEC_RUNNER = "USE_CUSTOM_SPEC_RUNNER";
  @NonNls private static final String BACKTRACE = "BACKTRACE";
  @NonNls private static final String RUNNER_GEM_VERSION = "RUNNER_GEM_VERSION";
  @NonNls private static final String PRELOAD_SERVER = "PRELOAD_SERVER";
  @NonNls private static final String TEST_SCRIPTS_PATHS = "TEST_SCRIPTS_PATHS";

  /**
   * The one shared instance; the class keeps no per-configuration state, only key constants.
   */
  private static final RSpecRunConfigurationExternalizer ourInstance = new RSpecRunConfigurationExternalizer();

  private RSpecRunConfigurationExternalizer() {}

  public void writeExternal(@NotNull final RSpecRunConfiguration config, @NotNull final Element elem) {
    writeOption(RUNNER_OPTIONS, config.getRunnerOptions(), elem);
    writeOption(EXAMPLE_NAMES_FILTER, config.getExampleNamesFilter(), elem);
    writeOption(LINE_NUMBER_OR_EXAMPLE_IDS, config.getLineNumberOrExampleIDs(), elem);
    writeOption(USE_EXAMPLE_MATCHES, String.valueOf(config.getUseExampleMatches()), elem);
    writeOption(CUSTOM_SPECS_RUNNER_PATH, config.getCustomSpecsRunnerPath(), elem);
    writeOption(USE_CUSTOM_SPEC_RUNNER, String.valueOf(config.shouldUseCustomSpecRunner()), elem);
    writeOption(BACKTRACE, String.valueOf(config.isBacktraceEnabled()), elem);
    writeOption(RUNNER_GEM_VERSION, config.getRunnerGemVersion(), elem);
    writeOption(PRELOAD_SERVER, config.getPreloadServer().name(), elem);
    // For example, [a.rb, b.rb] is stored as "a.rb\nb.rb", and readExternal splits it on the same
    // separator.
    writeOption(TEST_SCRIPTS_PATHS, String.join("\n", config.getTestScriptsPaths()), elem);
  }

  public void readExternal(@NotNull final RSpecRunConfiguration config, @NotNull final Element elem) {
    final Map<String, String> optionsByName = buildOptionsByElement(elem);
    // Options missing from the element come back from the map as null and are passed to the
    // setters as null.
    config.setRunnerOptions(optionsByName.get(RUNNER_OPTIONS));
    config.setExampleNamesFilter(optionsByName.get(EXAMPLE_NAMES_FILTER));
    config.setLineNumberOrExampleIDs(optionsByName.get(LINE_NUMBER_OR_EXAMPLE_IDS));
    // Boolean.parseBoolean returns false for null or any text other than "true" (ignoring case),
    // so a missing option reads as off.
    config.setUseExampleMatches(Boolean.parseBoolean(optionsByName.get(USE_EXAMPLE_MATCHES)));
    config.setCustomSpecsRunnerPath(optionsByName.get(CUSTOM_SPECS_RUNNER_PATH));
    config.setShouldUseCustomSpecRunner(Boolean.parseBoolean(optionsByName.get(USE_CUSTOM_SPEC_RUNNER)));
    config.setBacktraceEnabled(Boolean.parseBoolean(optionsByName.get(BACKTRACE)));
    config.setRunnerGemVersion(optionsByName.get(RUNNER_GEM_VERSION));
    final String preloadServer = optionsByName.get(PRELOAD_SERVER);
    // A missing option falls back to None; text that is not an enum constant name makes valueOf
    // throw IllegalArgumentException.
    config.setPreloadServer(preloadServer == null ? PreLoadUtil.PreLoadServer.None : PreLoadUtil.PreLoadServer.valueOf(preloadServer));
    final String scripts = optionsByName.get(TEST_SCRIPTS_PATHS);
    // Null or empty text gives an empty list, because "".split("\n") would give one empty path;
    // "a.rb\nb.rb" gives [a.rb, b.rb] in an unmodifiable list.
    config.setTestScriptsPaths(scripts == null || scripts.isEmpty() ? List.of() : List.of(scripts.split("\n")));
  }

  @Override
  @NotNull
  public String getID() {
    return RSPEC_RUN_CONFIG_SETTINGS_ID;
  }

  public static RSpecRunConfigurationExternalizer getInstance() {
    return ourInstance;
  }
}
