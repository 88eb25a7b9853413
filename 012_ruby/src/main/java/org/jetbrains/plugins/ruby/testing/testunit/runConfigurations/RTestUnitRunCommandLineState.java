/*
 * Builds the process command line for a Test::Unit or minitest run configuration.
 * createRunCommandLine starts from the default Ruby command line and may first add a preloader
 * (Spring, Zeus or DRb) runner group. It then adds the runner script, arguments and environment
 * variables for the chosen test type, and finally appends the user's runner options. The local
 * runnerGroup links the two switches: the preloader switch may create it, and the test-type switch
 * either appends to it or creates it. Folder paths, file masks and test file lists reach the Ruby
 * runner scripts through environment variables rather than arguments.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchService;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil;
import org.jetbrains.plugins.ruby.rails.preload.zeus.ZeusUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams.TestType;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfigurationUtil;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

public class RTestUnitRunCommandLineState extends RAbstractTestsCommandLineState {

  /**
   * Environment key for the preloader executable path; it is set only for in-folder runs, and for
   * Spring and Zeus paths as well as DRb ones.
   */
  @NonNls public static final String ENV_KEY_IDEA_TUNIT_DRB_RUNNER_PATH = "INTELLIJ_IDEA_TUNIT_DRB_RUNNER_PATH";
  /**
   * The old flag is used when no minitest gem of version 6.0.0 or later is found; the newer one is
   * used otherwise.
   */
  @NonNls public static final String TESTS_CHOOSE_METHOD_PARAMETER_OLD = "--name";
  @NonNls public static final String TESTS_CHOOSE_METHOD_PARAMETER = "--include";

  /**
   * Rake variants of the method filter, wrapped in TESTOPTS because rake passes options on only
   * through that variable; %s receives a regex such as /test_login/.
   */
  @NonNls private static final String TESTOPTS_METHOD_FILTER_OLD = "TESTOPTS=\"--name=%s\"";
  @NonNls private static final String TESTOPTS_METHOD_FILTER = "TESTOPTS=\"--include=%s\"";

  @NonNls private static final String TUNIT_IN_FOLDER_RUNNER_SCRIPT = "rb/testing/runner/tunit_or_minitest_in_folder_runner.rb";
  @NonNls private static final String MINITEST_RUNNER = "rb/testing/runner/minitest_runner.rb";

  /**
   * Frameworks handed to the rake helper by configureTestFrameworkSupport.
   */
  private static final List<SupportedTestFramework> ATTACHED_FRAMEWORKS =
    Arrays.asList(SupportedTestFramework.TEST_UNIT, SupportedTestFramework.SHOULDA);

  /**
   * Every runner argument, including the runner options added last, goes into the parameter group
   * with this id.
   */
  @NonNls private static final String TEST_UNIT_RUNNER_PARAMS_GROUP_ID = "ruby.tests.testunit.runner";

  @NonNls final static String[] CUSTOM_RUNNER_OPTIONS = new String[] {"-r", "--runner", "--console", "--fox", "--gtk"};

  /**
   * Used when no rails script path can be resolved; BIN_RAILS_BIN_STUB is then passed as a
   * relative path.
   */
  @NonNls private static final String RAILS_BIN_STUB = "rails";
  @NonNls private static final String BIN_RAILS_BIN_STUB = "bin/rails";
  @NonNls private static final String TEST_COMMAND = "test";

  public RTestUnitRunCommandLineState(RTestUnitRunConfiguration config, ExecutionEnvironment environment) {
    super(config, environment);
  }

  @Override
  public RTestUnitRunConfiguration getConfig() {
    return (RTestUnitRunConfiguration) super.getConfig();
  }

  /**
   * Returns the default command line data after adding to it; preloader choice comes first, so
   * test-type handling can tell whether a group already exists.
   */
  @Override
  protected RubyCommandLineData createRunCommandLine() throws ExecutionException {
    RTestUnitRunConfiguration config = getConfig();
    final String runnerId = getRunnerId();
    RubyCommandLineData data = createDefaultCommandLine(config, runnerId);
    final GeneralCommandLine commandLine = data.getCommandLine();
    RubyRunner runner = data.getUserData(RubyCommandLineData.RUNNER_KEY);
    // The runner is needed later, when the in-folder branch rebuilds a plain Ruby command line.
    LOG.assertTrue(runner != null);
    final Map<String, String> envMap = commandLine.getEnvironment();

    final Sdk sdk = config.getSdk();
    LOG.assertTrue(sdk != null);

    TestType testType = config.getTestType();
    RubySdkAdditionalData additionalData = RubySdkUtil.getRubySdkAdditionalData(sdk);

    List<String> testScriptsPaths = config.getTestScriptsPaths();
    // Stays null unless a preloader branch or the test-type switch creates it.
    ParamsGroup runnerGroup = null;
    String preLoaderExecutablePath = null;
    // Becomes true only in the Spring branch, for non-Rails-5 modules on Rails 4.0 or later, and
    // switches test paths to TEST=... and filters to TESTOPTS.
    boolean isRakeTestTask = false;
    final Module module = config.getModule();

    // When preloading is not allowed, no preloader group is built and only debugging info is
    // shown.
    if (preLoaderAllowed()) {
      switch (config.getPreloadServer()) {
        case Spring -> {
          preLoaderExecutablePath = SpringUtil.getSpringExecutable(module, sdk);
          // For in-folder runs no group is built here; the in-folder runner gets the preloader
          // path from the environment instead.
          if (preLoaderExecutablePath != null && testType != TestType.ALL_IN_FOLDER) {
            final boolean shouldUseRailsExecutable = RailsUtil.isRails5OrHigher(module);
            if (shouldUseRailsExecutable) {
              runnerGroup = commandLine.getParametersList().addParamsGroup(new ParamsGroup(TEST_UNIT_RUNNER_PARAMS_GROUP_ID));

              String railsScriptPath = (module != null) ? RailsUtil.getRailsScriptExecutablePath(module, RAILS_BIN_STUB) : null;
              // A null path (no module or no script found) falls back to the relative bin/rails; a
              // found path is converted for a possibly remote SDK.
              railsScriptPath = railsScriptPath == null ? BIN_RAILS_BIN_STUB : RubySdkUtil.convertToRemote(sdk, module, railsScriptPath);

              runnerGroup.addParameters(railsScriptPath, TEST_COMMAND);
            } else {
              // Rails 4.0 or later runs through rake test; older apps use the testunit command.
              isRakeTestTask = canUseRakeTest(config);

              runnerGroup = commandLine.getParametersList().addParamsGroup(new ParamsGroup(TEST_UNIT_RUNNER_PARAMS_GROUP_ID));

              // If spring is explicitly enabled in project settings, let's override the runner script path.
              if (isExplicitSpringEnabled(runnerId)) {
                runnerGroup.addParameters(RubySdkUtil.convertToRemote(sdk, module, preLoaderExecutablePath));

                if (isRakeTestTask) {
                  runnerGroup.addParameters("rake", "test");
                } else {
                  runnerGroup.addParameter("testunit");
                }
              }
              else {
                // If spring is enabled, but the script name is auto-detected, then we need to actually use appropriate spring commands for testunit and rake.
                if (isRakeTestTask) {
                  // notNullize falls back to the bare command name when no gem script path is
                  // found.
                  final String rakePath = StringUtil.notNullize(RubyGemExecutionContext.getScriptPath(sdk, module, "rake"), "rake");
                  runnerGroup.addParameters(rakePath, "test");
                } else {
                  final String testUnitPath = StringUtil.notNullize(RubyGemExecutionContext.getScriptPath(sdk, module, "testunit", "test-unit"), "testunit");
                  runnerGroup.addParameter(testUnitPath);
                }
              }
            }
          }
        }
        case Zeus -> {
          preLoaderExecutablePath = ZeusUtil.getZeusExecutable(module, sdk);
          // If no Zeus executable is found nothing is added; the run proceeds without a preloader.
          if (preLoaderExecutablePath != null) {
            if (testType != TestType.ALL_IN_FOLDER) {
              runnerGroup = addExecutionScriptGroup(TEST_UNIT_RUNNER_PARAMS_GROUP_ID,
                                                    data, commandLine,
                                                    RubySdkUtil.convertToRemote(sdk, module, preLoaderExecutablePath));
              runnerGroup.addParameter("test");
            }
            // RAILS_ENV is removed whenever Zeus is found, including for in-folder runs.
            envMap.remove("RAILS_ENV");
          }
        }
        case DRb -> {
          preLoaderExecutablePath = determineTUnitSporkDrbRunnerScriptPath();
          // Unlike Spring and Zeus, a missing DRb runner script aborts the run with an error.
          if (preLoaderExecutablePath == null) {
            throw new ExecutionException(RBundle.message("execution.error.testunit.spork.script.not.found"));
          }
          if (testType != TestType.ALL_IN_FOLDER) {
            runnerGroup = addExecutionScriptGroup(TEST_UNIT_RUNNER_PARAMS_GROUP_ID,
                                                  data, commandLine,
                                                  RubySdkUtil.convertToRemote(sdk, module, preLoaderExecutablePath));
          }
        }
        default -> {}
      }
    } else {
      PreLoadUtil.showDebuggingInfo(config.getProject(), config.getPreloadServer());
    }

    // Adds the runner script and its inputs; the preloader group, if any, receives them as extra
    // arguments.
    switch (testType) {
      case ALL_IN_FOLDER:
        // Let's write all the necessary config for the in folder test runner:
        envMap.put("INTELLIJ_IDEA_RUN_CONF_FOLDER_PATH", RubySdkUtil.convertToRemote(sdk, module, config.getTestsFolderPath()));
        envMap.put("INTELLIJ_IDEA_RUN_CONF_SEARCH_MASK", config.getTestFileMask());
        // The Rails version is passed only when a module exists and reports one.
        if (module != null) {
          final String railsVersion = RailsUtil.getRailsVersion(module);
          if (railsVersion != null) {
            envMap.put("INTELLIJ_IDEA_RUN_CONF_RAILS_VERSION", railsVersion);
          }
        }

        // In folder runner needs to know where the script is by an environment variable.
        addWorkDirParameter(envMap, RubySdkUtil.convertToRemote(sdk, module, config.getWorkingDirectory()));
        // If a preloader was found, the launcher arguments of a plain Ruby command line are
        // written into the environment as well, so the in-folder runner can still start the
        // interpreter.
        if (preLoaderExecutablePath != null) {
          envMap.put(ENV_KEY_IDEA_TUNIT_DRB_RUNNER_PATH, RubySdkUtil.convertToRemote(sdk, module, preLoaderExecutablePath));
          // We need to change the data to use the actual ruby interpreter but still be able to run the in-folder runner,
          // which is done via environment variables.
          final RubyCommandLineData runCmdLineData = createDefaultRunCommandLine(config, commandLine.getEnvironment(), runner, sdk);
          GeneralCommandLine runCmdLine = runCmdLineData.getCommandLine();
          RunConfigurationUtil.writeLauncherArgsToEnv(additionalData.getSdkSystemAccessor(), envMap, runCmdLine);
        }
        final String allInFolderScriptPath = RubyUtil.getScriptFullPath(TUNIT_IN_FOLDER_RUNNER_SCRIPT);
        assert allInFolderScriptPath != null;

        // No preloader branch builds a group for in-folder runs, so the in-folder script gets a
        // new group here.
        runnerGroup = addExecutionScriptGroup(TEST_UNIT_RUNNER_PARAMS_GROUP_ID, data, commandLine, allInFolderScriptPath);

        break;
      case TEST_METHOD:
        final boolean isMinitest6OrLater;
        final List<GemInfo> minitestGemInfos = module != null 
                                               ? RubyProjectGemSearchService.getInstance(module.getProject()).findGems(module, "minitest")
                                               : RubyGemSearchService.getInstance().findGems(sdk, "minitest"); 
        // compare("6.0.0", version) <= 0 holds when the gem version is at least 6.0.0; e.g. 5.25.1
        // gives false and 6.0.0 gives true, and one matching gem in the list is enough.
        isMinitest6OrLater = ContainerUtil.exists(minitestGemInfos, it -> VersionComparatorUtil.compare("6.0.0", it.getVersion()) <= 0);

        String testMethodRunnerPath = getMinitestRunnerFullPath();
        assert testMethodRunnerPath != null;
        testMethodRunnerPath = RubySdkUtil.convertToRemote(sdk, module, testMethodRunnerPath);
        // With a preloader group the runner path is appended as an argument (TEST=path for rake);
        // otherwise the minitest runner becomes the executed script of a new group.
        if (runnerGroup != null) {
          runnerGroup.addParameter(getTestScriptPathParameter(isRakeTestTask, testMethodRunnerPath));
        }
        else {
          runnerGroup = addExecutionScriptGroup(TEST_UNIT_RUNNER_PARAMS_GROUP_ID, data, commandLine, testMethodRunnerPath);
        }

        testScriptsPaths = RubySdkUtil.convertToRemote(sdk, module, testScriptsPaths);
        LOG.info(String.format("Run test method from file %s", StringUtil.join(testScriptsPaths, ",")));
        // Test file paths are converted for the SDK before being joined into the environment
        // variable the runner reads.
        envMap.put("INTELLIJ_IDEA_RUN_CONF_TEST_FILE_PATH", RunConfigurationUIUtil.joinFilenames(testScriptsPaths));
        envMap.put("INTELLIJ_IDEA_RUN_CONF_SEARCH_MASK", config.getTestFileMask());
        String methodName = config.getTestMethodFilter();
        // Example: filter test_login gives /test_login/; with rake and minitest 6 this yields
        // TESTOPTS="--include=/test_login/", and without rake on older minitest the two arguments
        // --name /test_login/.
        final String methodRegex = "/" + methodName + "/";
        if (isRakeTestTask) {
          runnerGroup.addParameter(String.format(isMinitest6OrLater ? TESTOPTS_METHOD_FILTER : TESTOPTS_METHOD_FILTER_OLD, methodRegex));
        } else {
          runnerGroup.addParameters(isMinitest6OrLater ? TESTS_CHOOSE_METHOD_PARAMETER : TESTS_CHOOSE_METHOD_PARAMETER_OLD, methodRegex);
        }

        break;
      // Single scripts and custom file sets share one path: only the file list differs, and no
      // method filter is added.
      case TEST_SCRIPT:
      case CUSTOM_SET_OF_FILES:
        // Script runner needs to know where the minitest runner is and what to run:
        String testScriptRunnerPath = getMinitestRunnerFullPath();
        assert testScriptRunnerPath != null;
        testScriptRunnerPath = RubySdkUtil.convertToRemote(sdk, module, testScriptRunnerPath);
        if (runnerGroup != null) {
          runnerGroup.addParameter(getTestScriptPathParameter(isRakeTestTask, testScriptRunnerPath));
        }
        else {
          runnerGroup = addExecutionScriptGroup(TEST_UNIT_RUNNER_PARAMS_GROUP_ID, data, commandLine, testScriptRunnerPath);
        }
        testScriptsPaths = RubySdkUtil.convertToRemote(sdk, module, testScriptsPaths);
        LOG.info(String.format("Run test from files: %s", StringUtil.join(testScriptsPaths, ",")));
        envMap.put("INTELLIJ_IDEA_RUN_CONF_TEST_FILE_PATH", RunConfigurationUIUtil.joinFilenames(testScriptsPaths));
        break;
    }

    // Runner options go after the filter arguments, in the same group.
    addParams(runnerGroup, config.getRunnerOptions());

    return data;
  }

  @Nullable
  private static String getMinitestRunnerFullPath() {
    return RubyUtil.getScriptFullPath(MINITEST_RUNNER);
  }

  /**
   * @return true if the module's Rails version is 4.0 or higher, so the rake test task can be used
   */
  private static boolean canUseRakeTest(@NotNull RTestUnitRunConfiguration config) {
    return RailsUtil.isRails40OrHigher(config.getModule());
  }

  @NotNull
  private static String getTestScriptPathParameter(boolean isRakeTestTask, @NotNull String convertedPath) {
      // Example: for rake the path becomes TEST=/path/minitest_runner.rb; otherwise it is passed
      // unchanged.
      return isRakeTestTask ? "TEST=" + convertedPath : convertedPath;
  }

  @Nullable
  private String determineTUnitSporkDrbRunnerScriptPath() {
    final RTestUnitRunConfiguration config = getConfig();
    final Sdk alternativeSdk = config.getAlternativeSdk();
    return PreLoadUtil
      .determinePreferredTUnitSporkDrbRunnerExecutablePath(config.getModule(), config.shouldUseAlternativeSdk() ? alternativeSdk : null);
  }

  /**
   * Sets up environment support for Test::Unit and Shoulda by delegating to the rake helper with
   * ATTACHED_FRAMEWORKS.
   */
  public static void configureTestFrameworkSupport(@NotNull Map<String, String> envMap, @NotNull Sdk sdk, @Nullable Module module)
    throws ExecutionException {
    RakeRunConfigurationUtil.configureTestFrameworksSupport(envMap, sdk, module, ATTACHED_FRAMEWORKS);
  }
}
