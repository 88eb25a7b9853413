/*
 * Holds the settings of an RSpec run configuration and the checks made before it runs. Setters
 * normalize their input: null strings become empty, the line or id filter is trimmed, and an empty
 * gem version becomes null. As a result, the string settings kept here, except the gem version,
 * are never null. Persistence goes to RSpecRunConfigurationExternalizer after the superclass
 * handles its own part. The editor and the command line state come from the RSpec classes, and the
 * runner options decide whether the IDE's test tree console is attached.
 */
package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractTestRunConfigurationWithTestPath;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.testing.PreloadedTestRunConfiguration;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;
import org.jetbrains.plugins.ruby.testing.rspec.runConfigurations.RSpecRunConfigurationParams;

/**
 * An RSpec run: the specs of a folder matching a mask, a spec file (optionally only the examples at
 * a line or with given ids) or a set of spec files, run with the rspec gem's runner or a custom one.
 */
public class RSpecRunConfiguration extends AbstractTestRunConfigurationWithTestPath<RSpecRunConfiguration>
  implements RSpecRunConfigurationParams, PreloadedTestRunConfiguration {
  /**
   * RSpec's own default pattern: files ending in "_spec" in any subfolder.
   */
  public static final String DEFAULT_TESTS_SEARCH_MASK = "**/*_spec." + RubyFileType.RUBY.getDefaultExtension();
  /**
   * A line number, such as "12", appended to the script as "spec/a_spec.rb:12".
   */
  public static final Pattern LINE_NUMBER_PATTERN = Pattern.compile("^\\d+$");
  /**
   * Example ids, such as "[1:2,1:3]", appended to the script as they are.
   */
  public static final Pattern EXAMPLE_IDS_PATTERN = Pattern.compile("^\\[[\\d:,\\s]+]$");
  /**
   * Runner options that replace the IDE's formatter, so its test tree gets no events.
   */
  private static final List<String> CUSTOM_FORMATTER_OPTIONS = List.of("--format", "-f");

  private String myRunnerOptions = "";
  private String myExampleNamesFilter = "";
  private String myLineNumberOrExampleIDs = "";
  private boolean myUseExampleMatches;
  private String myCustomSpecsRunnerPath = "";
  private boolean myShouldUseCustomSpecRunner;
  private boolean myBacktraceEnabled;
  /**
   * Null means no version was chosen, and an empty input is stored as null.
   */
  private @Nullable String myRunnerGemVersion;
  /**
   * Kept private: the setter copies the list it is given and the getter returns a read-only view,
   * so no outside list shares this one.
   */
  private @NotNull List<String> myTestScriptsPaths = new ArrayList<>();
  /**
   * Starts as None until a server is chosen.
   */
  private @NotNull PreLoadUtil.PreLoadServer myPreloadServer = PreLoadUtil.PreLoadServer.None;

  public RSpecRunConfiguration(final Project project, final ConfigurationFactory factory) {
    super(project, factory);
    // Registers the log of this configuration under the id RUBY_RSPEC.
    registerLog("RUBY_RSPEC");
  }

  @Override
  protected String getSerializationId() {
    return RSpecRunConfigurationExternalizer.getInstance().getID();
  }

  @Override
  protected @NotNull SettingsEditor<RSpecRunConfiguration> createConfigurationEditor() {
    return new RSpecRunConfigurationEditor();
  }

  @Override
  protected RubyAbstractCommandLineState createCommandLineState(final @NotNull ExecutionEnvironment env) throws ExecutionException {
    return new RSpecRunCommandLineState(this, env);
  }

  @Override
  protected void validateConfiguration() throws RuntimeConfigurationException {
    // The path checks below run only if the SDK and working-directory checks return normally.
    RunConfigurationUtil.inspectSDK(this);
    RunConfigurationUtil.inspectWorkingDirectory(false, this);
    switch (getTestType()) {
      case ALL_IN_FOLDER -> {
        // The path is trimmed first, so a value of only spaces counts as empty.
        String folder = getTestsFolderPath().trim();
        // A path that exists but is a regular file fails too, because a directory is required.
        if (StringUtil.isEmpty(folder) || !Files.isDirectory(Path.of(folder))) {
          throw new RuntimeConfigurationError(RBundle.message("run.configuration.test.folder.not.exists"));
        }
      }
      case TEST_SCRIPT -> {
        String script = getTestScriptPath().trim();
        // A missing script and a script that does not exist get different messages; a folder path
        // fails the regular-file test and is reported as not existing.
        if (StringUtil.isEmpty(script)) {
          throw new RuntimeConfigurationError(RBundle.message("run.configuration.test.script.not.specified"));
        }
        if (!Files.isRegularFile(Path.of(script))) {
          throw new RuntimeConfigurationError(RBundle.message("run.configuration.test.script.not.exists"));
        }
      }
      // Other test types have no path check here.
      default -> {
      }
    }
    // The custom runner path is checked only when the custom runner is turned on, and unlike the
    // test paths it is not trimmed before the check.
    if (myShouldUseCustomSpecRunner && !Files.isRegularFile(Path.of(myCustomSpecsRunnerPath))) {
      throw new RuntimeConfigurationError(RBundle.message("run.configuration.test.script.not.exists"));
    }
    // The preload server check comes last, after all path checks have passed.
    PreLoadUtil.checkPreloadServerSupportEnabled(myPreloadServer);
  }

  @Override
  public String getRunnerOptions() {
    return myRunnerOptions;
  }

  @Override
  public void setRunnerOptions(String runnerOptions) {
    myRunnerOptions = StringUtil.notNullize(runnerOptions);
  }

  @Override
  public String getExampleNamesFilter() {
    return myExampleNamesFilter;
  }

  @Override
  public void setExampleNamesFilter(final String exampleNamesFilter) {
    myExampleNamesFilter = StringUtil.notNullize(exampleNamesFilter);
  }

  @Override
  public String getLineNumberOrExampleIDs() {
    return myLineNumberOrExampleIDs;
  }

  @Override
  public void setLineNumberOrExampleIDs(final String lineNumberOrExampleIDs) {
    // Trimmed on input, so " 12 " is stored as "12" and then matches LINE_NUMBER_PATTERN.
    myLineNumberOrExampleIDs = StringUtil.notNullize(lineNumberOrExampleIDs).trim();
  }

  @Override
  public boolean getUseExampleMatches() {
    return myUseExampleMatches;
  }

  @Override
  public void setUseExampleMatches(final boolean useExampleMatches) {
    myUseExampleMatches = useExampleMatches;
  }

  @Override
  public String getCustomSpecsRunnerPath() {
    return myCustomSpecsRunnerPath;
  }

  @Override
  public void setCustomSpecsRunnerPath(final String customSpecsRunnerPath) {
    myCustomSpecsRunnerPath = StringUtil.notNullize(customSpecsRunnerPath);
  }

  @Override
  public boolean shouldUseCustomSpecRunner() {
    return myShouldUseCustomSpecRunner;
  }

  @Override
  public void setShouldUseCustomSpecRunner(final boolean shouldUseCustomSpecRunner) {
    myShouldUseCustomSpecRunner = shouldUseCustomSpecRunner;
  }

  @Override
  public boolean isBacktraceEnabled() {
    return myBacktraceEnabled;
  }

  @Override
  public void setBacktraceEnabled(boolean enableBacktrace) {
    myBacktraceEnabled = enableBacktrace;
  }

  /**
   * The rspec gem version to run, null for the newest the module has.
   */
  public @Nullable String getRunnerGemVersion() {
    return myRunnerGemVersion;
  }

  public void setRunnerGemVersion(@Nullable String runnerGemVersion) {
    // nullize turns an empty string into null, so a cleared field and an unset version are stored
    // the same way.
    myRunnerGemVersion = StringUtil.nullize(runnerGemVersion);
  }

  @Override
  public @NotNull List<String> getTestScriptsPaths() {
    // Callers get a read-only view; changes go through setTestScriptsPaths.
    return Collections.unmodifiableList(myTestScriptsPaths);
  }

  @Override
  public void setTestScriptsPaths(final @NotNull List<String> fileList) {
    // Copies the given list, so later changes to the caller's list do not reach this
    // configuration.
    myTestScriptsPaths = new ArrayList<>(fileList);
  }

  @Override
  public @NotNull PreLoadUtil.PreLoadServer getPreloadServer() {
    return myPreloadServer;
  }

  @Override
  public void setPreloadServer(@NotNull PreLoadUtil.PreLoadServer newPreloadServer) {
    myPreloadServer = newPreloadServer;
  }

  @Override
  public void readExternal(@NotNull final Element element) throws InvalidDataException {
    // The superclass reads its part of the element first, then the externalizer reads the RSpec
    // settings; writeExternal keeps the same order.
    super.readExternal(element);
    RSpecRunConfigurationExternalizer.getInstance().readExternal(this, element);
  }

  @Override
  public void writeExternal(@NotNull final Element element) throws WriteExternalException {
    super.writeExternal(element);
    RSpecRunConfigurationExternalizer.getInstance().writeExternal(this, element);
  }

  @Override
  protected String getLogTitle() {
    return "RSpec log";
  }

  @Override
  public boolean isBundlerContextAllowed() {
    // Whether the bundler context is allowed depends on the chosen preload server as well as on
    // the module.
    return isBundlerContextAllowed(getPreloadServer(), getModule());
  }

  @Override
  public @NotNull SupportedTestFramework getTestFramework() {
    return SupportedTestFramework.RSPEC;
  }

  /**
   * The IDE's test tree is fed unless the runner options choose another formatter.
   */
  public boolean isGUIRunnerEnabled() {
    // Each key in CUSTOM_FORMATTER_OPTIONS is tried against the current runner options, and the
    // first one found turns the GUI runner off.
    for (String option : CUSTOM_FORMATTER_OPTIONS) {
      if (containsOptionKey(getRunnerOptions(), option)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean shouldAttachTestRunnerConsole() {
    // The console follows the formatter choice, so a run with a custom formatter gets no test tree
    // console.
    return isGUIRunnerEnabled();
  }

  @Override
  public @Nullable SMTRunnerConsoleProperties createTestConsoleProperties(@NotNull Executor executor) {
    // Without the test tree console, callers get null instead of console properties.
    if (!shouldAttachTestRunnerConsole()) return null;
    // requireNonNull fails at once if the superclass returns null, before setIdBasedTestTree is
    // called on it.
    final SMTRunnerConsoleProperties result = Objects.requireNonNull(super.createTestConsoleProperties(executor));
    // The tree mode comes from the RSpec framework entry and is the same for every RSpec
    // configuration.
    result.setIdBasedTestTree(SupportedTestFramework.RSPEC.isIdBasedTestTree());
    return result;
  }
}
