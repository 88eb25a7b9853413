/*
 * Saves the Test::Unit/Minitest options as named string options under an XML element and reads
 * them back. writeExternal stores the method filter, the runner options and the preload server's
 * enum name, and stores the newline-joined script paths only for a CUSTOM_SET_OF_FILES run.
 * readExternal restores the same keys from the map built by buildOptionsByElement. One shared
 * instance comes from getInstance.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams.TestType;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;

/**
 * Reads and writes the Test::Unit/Minitest options as named options inside the run configuration element; a single
 * shared instance is used.
 */
final class RTestUnitRunConfigurationExternalizer extends SettingsExternalizer {
  @NonNls private static final String TEST_METHOD_FILTER = "TEST_METHOD_FILTER";
  @NonNls private static final String RUNNER_OPTIONS = "RUNNER_OPTIONS";
  @NonNls private static final String PRELOAD_SERVER = "PRELOAD_SERVER";
  @NonNls private static final String TEST_SCRIPTS_PATHS = "TEST_SCRIPTS_PATHS";

  private static final RTestUnitRunConfigurationExternalizer ourInstance = new RTestUnitRunConfigurationExternalizer();

  private RTestUnitRunConfigurationExternalizer() {}

  public void writeExternal(@NotNull final RTestUnitRunConfiguration config, @NotNull final Element elem) {
    writeOption(TEST_METHOD_FILTER, config.getTestMethodFilter(), elem);
    writeOption(RUNNER_OPTIONS, config.getRunnerOptions(), elem);
    // Stored by enum name, which readExternal turns back into the constant with valueOf.
    writeOption(PRELOAD_SERVER, config.getPreloadServer().name(), elem);
    // Read only for a set of files: for a single script the getter would move the script into the list.
    if (config.getTestType() == TestType.CUSTOM_SET_OF_FILES) {
      // For example, [a_test.rb, b_test.rb] is stored as "a_test.rb\nb_test.rb".
      writeOption(TEST_SCRIPTS_PATHS, String.join("\n", config.getTestScriptsPaths()), elem);
    }
  }

  public void readExternal(@NotNull final RTestUnitRunConfiguration config, @NotNull final Element elem) {
    final Map<String, String> optionsByName = buildOptionsByElement(elem);
    config.setTestMethodFilter(optionsByName.get(TEST_METHOD_FILTER));
    config.setRunnerOptions(optionsByName.get(RUNNER_OPTIONS));
    final String preloadServer = optionsByName.get(PRELOAD_SERVER);
    // A missing option gives None; a name that is not an enum constant makes valueOf throw
    // IllegalArgumentException.
    config.setPreloadServer(preloadServer == null ? PreLoadUtil.PreLoadServer.None : PreLoadUtil.PreLoadServer.valueOf(preloadServer));
    final String scripts = optionsByName.get(TEST_SCRIPTS_PATHS);
    // The option is absent for other test types, and absent or empty text sets an empty list
    // instead of a list holding one empty path.
    config.setTestScriptsPaths(scripts == null || scripts.isEmpty() ? List.of() : List.of(scripts.split("\n")));
  }

  @Override
  @NotNull
  public String getID() {
    // Unlike the RSpec externalizer, this id is a literal rather than a shared constant.
    return "RTEST_RUN_CONFIG_SETTINGS_ID";
  }

  public static RTestUnitRunConfigurationExternalizer getInstance() {
    return ourInstance;
  }
}
