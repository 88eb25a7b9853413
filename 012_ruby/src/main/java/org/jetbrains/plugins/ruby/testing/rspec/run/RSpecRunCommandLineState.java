/*
 * Builds the command line that runs RSpec for a run configuration. createRunCommandLine starts
 * from the default Ruby command line and, when the GUI runner is on, adds RSpec support to the
 * environment. It then resolves the runner script, which becomes plain "rspec" if a Zeus or Spring
 * executable is found and put in front of it. Next it fills one parameter group with the script,
 * gem version, targets, formatter and either a file mask or example filters, chosen by test type.
 * Last come the preloader, backtrace and user runner options.
 */
package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil;
import org.jetbrains.plugins.ruby.rails.preload.zeus.ZeusUtil;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfigurationUtil;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.RAbstractTestsCommandLineState;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TC_RubySdkUtil;

/**
 * getConfig narrows the base configuration to the RSpec type passed to the constructor, so the
 * static helpers can read RSpec-specific settings.
 */
public class RSpecRunCommandLineState extends RAbstractTestsCommandLineState {


  @NonNls public static final String RSPEC_RUNNER_OPTIONS_FORMATTER_SHORT_KEY = "-f";
  @NonNls public static final String RSPEC_RUNNER_OPTIONS_REQUIRE_KEY = "--require";

  /**
   * addFormatter emits these three values as "--require <path> --format <class>", and only when
   * the GUI runner is enabled.
   */
  @NonNls public static final String RSPEC_RUNNER_OPTIONS_FORMATTER_PATH = "teamcity/spec/runner/formatter/teamcity/formatter";
  @NonNls public static final String RSPEC_RUNNER_OPTIONS_FORMATTER_KEY = "--format";
  @NonNls public static final String RSPEC_RUNNER_OPTIONS_FORMATTER_CLASS = "Spec::Runner::Formatter::TeamcityFormatter";
  /**
   * addExamples writes either this key or the regex key before each example, depending on
   * getUseExampleMatches.
   */
  @NonNls public static final String RSPEC_EXAMPLE_NAME_KEY = "--example";
  @NonNls public static final String RSPEC_EXAMPLE_REGEX_KEY = "--example-matches";
  @NonNls public static final String RSPEC_DRB_KEY = "--drb";
  @NonNls public static final String RSPEC_FULL_BACKTRACE_KEY = "--backtrace";
  /**
   * Used only by addMaskParam, and only for the ALL_IN_FOLDER test type.
   */
  @NonNls private static final String RSPEC_FILE_PATTERN_KEY = "--pattern";
  /**
   * All three test-type branches create the runner group under this id, so script and arguments
   * always share one group.
   */
  @NonNls private static final String RSPEC_RUNNER_PARAMS_GROUP_ID = "ruby.tests.rspec.runner";


  public RSpecRunCommandLineState(RSpecRunConfiguration config, ExecutionEnvironment env) {
    super(config, env);
  }

  @Override
  public RSpecRunConfiguration getConfig() {
    return (RSpecRunConfiguration)super.getConfig();
  }

  @Override
  protected RubyCommandLineData createRunCommandLine() throws ExecutionException {
    final RSpecRunConfiguration config = getConfig();
    final AbstractRubyTestsRunConfigurationParams.TestType runConfTyp = config.getTestType();
    String runnerId = getRunnerId();

    // Everything added below is appended after what the default command line already holds.
    RubyCommandLineData data = createDefaultCommandLine(config, runnerId);
    GeneralCommandLine commandLine = data.getCommandLine();

    Sdk sdk = config.getSdk();
    LOG.assertTrue(sdk != null);

    // Read later only to learn whether the SDK system is Windows when the file mask is built.
    RubySdkAdditionalData additionalData = RubySdkAdditionalData.notNullFrom(sdk);

    //noinspection ConstantConditions
    if (config.isGUIRunnerEnabled()) {
      //Enable RSpec support in the environment for the GUI test runner
      configureTestFrameworkSupport(commandLine.getEnvironment(), sdk, config.getModule());
    }

    Module module = config.getModule();
    // This path can still be replaced by "rspec" when a Zeus or Spring executable is found below.
    String rspecRunnerScriptPath = determineRSpecRunnerScriptPath(module);
    LOG.assertTrue(rspecRunnerScriptPath != null);
    String runnerVersion = config.getRunnerGemVersion();

    // The path is converted to the SDK's remote form before it is exported, so remote interpreters
    // see their own file system.
    String testUnitScriptPath = TC_RubySdkUtil.getSdkTestUnitScriptPath(sdk, module);
    if (testUnitScriptPath != null) {
      //noinspection ConstantConditions
      commandLine.getEnvironment().put("TEAMCIY_RAKE_TU_PATH", RubySdkUtil.convertToRemote(sdk, module, testUnitScriptPath));
    }

    // The preloader executable is added before the runner group exists, so it precedes the "rspec"
    // word, e.g. "<zeus> rspec <args>". If no executable is found, the resolved runner path is
    // kept and RAILS_ENV stays.
    if (config.getPreloadServer() == PreLoadUtil.PreLoadServer.Zeus && preLoaderAllowed()) {
      String zeusExecutable = ZeusUtil.getZeusExecutable(module, sdk);
      if (zeusExecutable != null) {
        //noinspection ConstantConditions
        commandLine.addParameter(RubySdkUtil.convertToRemote(sdk, module, zeusExecutable));
        rspecRunnerScriptPath = "rspec";

        //Drop RAILS_ENV from the environment variables map when running through Zeus
        commandLine.getEnvironment().remove("RAILS_ENV");
      }
    }
    else if (config.getPreloadServer() == PreLoadUtil.PreLoadServer.Spring &&
             isExplicitSpringEnabled(runnerId) && preLoaderAllowed()) {
      String springExecutable = SpringUtil.getSpringExecutable(module, sdk);
      if (springExecutable != null) {
        //noinspection ConstantConditions
        commandLine.addParameter(RubySdkUtil.convertToRemote(sdk, module, springExecutable));
        rspecRunnerScriptPath = "rspec";
      }
    }

    ParamsGroup runnerParamsGroup;
    // In each branch the gem version argument directly follows the script, before any target path.
    // Only ALL_IN_FOLDER adds a file mask, while the other two add example filters.
    switch (runConfTyp) {
      case ALL_IN_FOLDER:
        runnerParamsGroup = addExecutionScriptGroup(RSPEC_RUNNER_PARAMS_GROUP_ID, data, commandLine, rspecRunnerScriptPath);
        if (!StringUtil.isEmpty(runnerVersion)) {
          runnerParamsGroup.addParameter(asGemVersionCmdlineArgument(runnerVersion));
        }
        //noinspection ConstantConditions
        runnerParamsGroup.addParameter(RubySdkUtil.convertToRemote(sdk, module, config.getTestsFolderPath()));

        //noinspection ConstantConditions
        if (config.isGUIRunnerEnabled()) {
          addFormatter(runnerParamsGroup);
        }
        addMaskParam(config, runnerParamsGroup, rspecRunnerScriptPath, additionalData.getSdkSystemAccessor().isWindows(),
                     RubyRemoteInterpreterManager.isRemoteSdk(sdk));
        break;
      // The single script path may carry a line number or example IDs appended by
      // getTestScriptPath.
      case TEST_SCRIPT:
        runnerParamsGroup = addExecutionScriptGroup(RSPEC_RUNNER_PARAMS_GROUP_ID, data, commandLine, rspecRunnerScriptPath);
        if (StringUtil.isNotEmpty(runnerVersion)) {
          runnerParamsGroup.addParameter(asGemVersionCmdlineArgument(runnerVersion));
        }
        //noinspection ConstantConditions
        runnerParamsGroup.addParameter(RubySdkUtil.convertToRemote(sdk, module, getTestScriptPath(config)));

        //noinspection ConstantConditions
        if (config.isGUIRunnerEnabled()) {
          addFormatter(runnerParamsGroup);
        }
        addExamples(config, runnerParamsGroup);
        break;
      case CUSTOM_SET_OF_FILES:
        runnerParamsGroup = addExecutionScriptGroup(RSPEC_RUNNER_PARAMS_GROUP_ID, data, commandLine, rspecRunnerScriptPath);
        if (StringUtil.isNotEmpty(runnerVersion)) {
          runnerParamsGroup.addParameter(asGemVersionCmdlineArgument(runnerVersion));
        }
        //noinspection ConstantConditions
        runnerParamsGroup.addParameters(RubySdkUtil.convertToRemote(sdk, module, config.getTestScriptsPaths()));

        //noinspection ConstantConditions
        if (config.isGUIRunnerEnabled()) {
          addFormatter(runnerParamsGroup);
        }
        addExamples(config, runnerParamsGroup);
        break;
      // Any other test type throws, which is why runnerParamsGroup is always assigned after the
      // switch.
      default:
        throw new UnsupportedOperationException("Not implemented");
    }

    // --drb is appended after the targets and formatter, to the same group.
    if (config.getPreloadServer() == PreLoadUtil.PreLoadServer.DRb && preLoaderAllowed()) {
      runnerParamsGroup.addParameter(RSPEC_DRB_KEY);
    }

    // When preloading is not allowed, debugging info for the configured server is shown instead of
    // adding preloader arguments.
    if (!preLoaderAllowed()) {
      //noinspection ConstantConditions
      PreLoadUtil.showDebuggingInfo(config.getProject(), config.getPreloadServer());
    }

    if (config.isBacktraceEnabled()) {
      runnerParamsGroup.addParameter(RSPEC_FULL_BACKTRACE_KEY);
    }

    // The user's own runner options come last, after every generated flag.
    String specArgs = config.getRunnerOptions();
    addParams(runnerParamsGroup, specArgs);
    return data;
  }

  /**
   * Splits the filter on "||", drops empty pieces, and emits a key/value pair for each piece after
   * trimming it. For example "foo || bar" with matching off gives "--example foo --example bar".
   * An empty or null filter adds nothing.
   */
  private static void addExamples(@NotNull RSpecRunConfiguration config, @NotNull ParamsGroup runnerParamsGroup) {
    String examplesName = config.getExampleNamesFilter();
    if (StringUtil.isNotEmpty(examplesName)) {
      for (String example : StringUtil.filterEmptyStrings(examplesName.split("\\|\\|"))) {
        if (config.getUseExampleMatches()) {
          runnerParamsGroup.addParameter(RSPEC_EXAMPLE_REGEX_KEY);
        }
        else {
          runnerParamsGroup.addParameter(RSPEC_EXAMPLE_NAME_KEY);
        }
        runnerParamsGroup.addParameter(example.trim());
      }
    }
  }

  private static void addMaskParam(@NotNull RSpecRunConfiguration config,
                                   @NotNull ParamsGroup runnerParamsGroup,
                                   @NotNull String rspecRunnerScriptPath,
                                   boolean isWindows, boolean isRemoteSdk) {
    String fileMask = config.getTestFileMask();
    if (StringUtil.isNotEmpty(fileMask)) {
      //strip the quotes around the default mask
      fileMask = processQuotedFileMask(fileMask);
      runnerParamsGroup.addParameter(RSPEC_FILE_PATTERN_KEY);
      String mask = fileMask;
      if (isWindows && !isRspec1Runner(rspecRunnerScriptPath)) {
        //prefix the mask with the tests folder path
        mask = FileUtil.toSystemIndependentName(config.getTestsFolderPath()) + "/" + fileMask;
      }
      if (isRemoteSdk) {
        mask = mask.replaceAll("\\*", "*");
      }
      runnerParamsGroup.addParameter(mask);
    }
  }

  /**
   * Only the exact default mask wrapped in single quotes is unquoted. Any other quoted mask passes
   * through unchanged.
   */
  private static String processQuotedFileMask(String fileMask) {
    if (fileMask.equals("'" + RSpecRunConfiguration.DEFAULT_TESTS_SEARCH_MASK + "'")) {
      fileMask = RSpecRunConfiguration.DEFAULT_TESTS_SEARCH_MASK;
    }
    return fileMask;
  }

  /**
   * The order matters: each key is followed by its own value.
   */
  private static void addFormatter(@NotNull ParamsGroup runnerParamsGroup) {
    runnerParamsGroup.addParameter(RSPEC_RUNNER_OPTIONS_REQUIRE_KEY);
    runnerParamsGroup.addParameter(RSPEC_RUNNER_OPTIONS_FORMATTER_PATH);
    runnerParamsGroup.addParameter(RSPEC_RUNNER_OPTIONS_FORMATTER_KEY);
    runnerParamsGroup.addParameter(RSPEC_RUNNER_OPTIONS_FORMATTER_CLASS);
  }

  /**
   * True when the path, after its separators become forward slashes, ends in "/spec", such as
   * C:\ruby\bin\spec. The bare "rspec" set for preloaders has no slash and yields false.
   */
  private static boolean isRspec1Runner(@NotNull String rspecRunnerScriptPath) {
    return FileUtil.toSystemIndependentName(rspecRunnerScriptPath).endsWith("/spec");
  }

  /**
   * Configures environment map to run RSpec tests.
   *
   * @param envMap         environment variables to be used for running RSpec example groups
   * @param sdk            sdk to run example groups with
   * @param module         module executed example groups belong to
   * @throws ExecutionException if test framework support could not be configured
   */
  public static void configureTestFrameworkSupport(@NotNull Map<String, String> envMap,
                                                   @NotNull Sdk sdk,
                                                   @Nullable Module module) throws ExecutionException {
    // Delegates with a one-element framework list, so only RSpec support is configured in envMap.
    RakeRunConfigurationUtil.configureTestFrameworksSupport(envMap, sdk, module, Collections.singletonList(SupportedTestFramework.RSPEC));
  }

  /**
   * The line-number pattern is tried first, and its match is added after ':' (e.g.
   * spec/a_spec.rb:12). Otherwise an example-ID match is appended directly with no separator. If
   * neither matches, the path is returned unchanged.
   */
  @NotNull
  private static String getTestScriptPath(@NotNull RSpecRunConfiguration config) {
    //Append the line number (after ':') or the example IDs to the script path to run only the chosen examples
    String scriptPath;
    scriptPath = config.getTestScriptPath();
    String lineNumberOrExampleIDs = config.getLineNumberOrExampleIDs();
    Matcher lineNumberMatcher = RSpecRunConfiguration.LINE_NUMBER_PATTERN.matcher(lineNumberOrExampleIDs);
    Matcher exampleIDsMatcher = RSpecRunConfiguration.EXAMPLE_IDS_PATTERN.matcher(lineNumberOrExampleIDs);
    if (lineNumberMatcher.find()) {
      return scriptPath + ":" + lineNumberMatcher.group(0);
    }
    else if (exampleIDsMatcher.find()) {
      return scriptPath + exampleIDsMatcher.group(0);
    }

    return scriptPath;
  }

  @Nullable
  private String determineRSpecRunnerScriptPath(Module module) {
    final RSpecRunConfiguration config = getConfig();
    String rspecScriptPath;
    if (config.shouldUseCustomSpecRunner()) {
      rspecScriptPath = config.getCustomSpecsRunnerPath();
    }
    else {
      Sdk alternativeSdk = config.getAlternativeSdk();
      rspecScriptPath = RSpecUtil.determinePreferredSpecExecutablePath(module, config.shouldUseAlternativeSdk() ? alternativeSdk : null,
                                                                       config.getRunnerGemVersion());
    }
    return rspecScriptPath;
  }
}
