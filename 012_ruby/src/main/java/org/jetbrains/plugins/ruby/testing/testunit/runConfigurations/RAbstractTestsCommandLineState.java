/*
 * Base command-line state for Ruby test runs. It creates the process handler and attaches either a
 * plain console or an SM test-runner console, adding the same link filters to both. It also
 * installs rerun-failed and auto-test restart actions on the execution result. execute works on
 * the console found in the inherited result, and only an SMTRunnerConsoleView gets the
 * rerun-failed action. The environment keys and static helpers are for subclasses that build the
 * actual test command line.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.testframework.actions.AbstractRerunFailedTestsAction;
import com.intellij.execution.testframework.autotest.ToggleAutoTestAction;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil;
import org.jetbrains.plugins.ruby.rails.run.filters.RStackTraceFilter;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfigurationParams;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractTestRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyProgramRunner;
import org.jetbrains.plugins.ruby.testing.RubyRerunFailedTestsProvider;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

/**
 *  Class that does a command line for Test runner run command.
 */
public abstract class RAbstractTestsCommandLineState extends RubyAbstractCommandLineState {
  /**
   * Names of environment variables that carry run-configuration values to the launched test
   * process. addWorkDirParameter fills the working-directory key.
   */
  @NonNls public static final String ENV_KEY_FOLDER_PATH = "INTELLIJ_IDEA_RUN_CONF_FOLDER_PATH";
  @NonNls public static final String ENV_KEY_SEARCH_MASK = "INTELLIJ_IDEA_RUN_CONF_SEARCH_MASK";
  @NonNls public static final String ENV_KEY_TEST_FILE_PATH = "INTELLIJ_IDEA_RUN_CONF_TEST_FILE_PATH";
  @NonNls public static final String ENV_KEY_WORK_DIR = "INTELLIJ_IDEA_RUN_CONF_WORKING_DIR";
  @NonNls public static final String ENV_KEY_IDEA_LAUNCHER_CMDLINE = "INTELLIJ_IDEA_RUN_CONF_LAUNCHER_CMDLINE";
  @NonNls public static final String ENV_KEY_RAILS_VERSION = "INTELLIJ_IDEA_RUN_CONF_RAILS_VERSION";

  @NonNls private static final String TEAMCITY_VERSION = "TEAMCITY_VERSION";


  protected RAbstractTestsCommandLineState(AbstractTestRunConfiguration config, ExecutionEnvironment env) {
    super(config, env, false);
  }

  @Override
  @NotNull
  protected ProcessHandler createOSProcessHandler(@NotNull RubyRunner runner,
                                                  @NotNull RubyCommandLine commandLine) throws ExecutionException {
    // The change must happen before delegating, because the inherited method starts the process
    // from this command line and its environment.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      // In unit test mode the TeamCity version variable is cleared
      commandLine.getEnvironment().put(TEAMCITY_VERSION, "");
    }

    return super.createOSProcessHandler(runner, commandLine);
  }

  @Override
  public AbstractTestRunConfiguration<?> getConfig() {
    // The constructor accepts only an AbstractTestRunConfiguration, so this narrowing cast holds
    // for the inherited config.
    return (AbstractTestRunConfiguration<?>)super.getConfig();
  }


  /**
   * Returns true only when Spring preloading is explicitly enabled globally and the runner
   * registered under runnerId is a RubyProgramRunner that allows it. Any other runner, or no
   * runner found, gives false.
   */
  protected static boolean isExplicitSpringEnabled(@NotNull String runnerId) {
    if (!SpringUtil.isExplicitSpringEnabled()) {
      return false;
    }

    final ProgramRunner<?> programRunner = getRunner(runnerId);
    return programRunner instanceof RubyProgramRunner && ((RubyProgramRunner)programRunner).isExplicitSpringAllowed();
  }

  @Override
  @NotNull
  public ConsoleView createAndAttachConsole(@NotNull Project project,
                                            @NotNull ProcessHandler processHandler,
                                            @NotNull Executor executor) throws ExecutionException {
    ConsoleView testRunnerConsole;
    final AbstractTestRunConfiguration<?> config = getConfig();
    // Configurations that opt out of the test-runner tree get the ordinary process console. In
    // both cases the same message filters are added afterwards.
    if (!config.shouldAttachTestRunnerConsole()) {
      testRunnerConsole = super.createAndAttachConsole(project, processHandler, executor);
    }
    else {
      SupportedTestFramework framework = config.getTestFramework();
      final String testFrameworkName = framework.getFrameworkName();
      final SMTRunnerConsoleProperties consoleProperties = config.createTestConsoleProperties(executor);
      // requireNonNull makes missing console properties fail at once with a NullPointerException
      // instead of passing null to the SM connection.
      testRunnerConsole = SMTestRunnerConnectionUtil.createAndAttachConsole(testFrameworkName, processHandler, Objects.requireNonNull(consoleProperties));
    }

    addFiltersToConsole(testRunnerConsole);

    return testRunnerConsole;
  }


  @Override
  @NotNull
  public DefaultExecutionResult execute(@NotNull Executor executor,
                                        @NotNull ProgramRunner runner,
                                        @NotNull ProcessHandler processHandler) throws ExecutionException {
    DefaultExecutionResult executionResult = super.execute(executor, runner, processHandler);
    final ExecutionConsole console = executionResult.getExecutionConsole();

    // Ruby program runners get the auto-test toggle even when no rerun action can be built below.
    if (runner instanceof RubyProgramRunner) {
      executionResult.setRestartActions(new AnAction[]{new ToggleAutoTestAction()});
    }

    AbstractRerunFailedTestsAction rerunFailedTestsAction = RubyRerunFailedTestsProvider.createAction(console, getConfig().getTestFramework());
    // The rerun action needs both an SM console and a provider-supplied action. Its model is
    // fetched lazily from the console's results viewer. It then replaces the restart actions set
    // above, keeping the auto-test toggle.
    if (console instanceof SMTRunnerConsoleView && rerunFailedTestsAction != null) {
      rerunFailedTestsAction.init(((SMTRunnerConsoleView)console).getProperties());

      rerunFailedTestsAction.setModelProvider(() -> ((SMTRunnerConsoleView)console).getResultsViewer());

      executionResult.setRestartActions(new AnAction[]{rerunFailedTestsAction, new ToggleAutoTestAction()});
    }

    return executionResult;
  }

  @Override
  public List<Filter> createConsoleMessageFilters() {
    final AbstractRubyRunConfiguration runConfiguration = getConfig();

    // The shared test filters are appended to the inherited ones. No custom work dir is passed, so
    // the stack-trace filter receives null.
    List<Filter> filters = super.createConsoleMessageFilters();
    filters.addAll(
            commonTestsFilters(
                    runConfiguration.getProject(),
                    runConfiguration.getModule(),
                    runConfiguration.getSdk(),
                    runConfiguration,
                    null
            )
    );

    // distinct removes filters that are equal by equals, so a filter present in both the inherited
    // and the common lists appears once.
    return filters.stream().distinct().collect(Collectors.toList());
  }

  /**
   * Every filter from createConsoleMessageFilters is added, so subclass overrides of that method
   * also reach the test-runner console.
   */
  private void addFiltersToConsole(ConsoleView testRunnerConsole) {
    List<Filter> filters = createConsoleMessageFilters();

    for (Filter filter : filters) {
      testRunnerConsole.addMessageFilter(filter);
    }
  }

  /**
   * Builds the console filters shared by test runs. First come the general filters for the
   * project, SDK and configured working directory, then a stack-trace filter for the module. That
   * filter may resolve links against customWorkDirForLinksFilter.
   */
  public static List<Filter> commonTestsFilters(@NotNull Project project,
                                                @Nullable Module module,
                                                @Nullable Sdk sdk,
                                                @NotNull AbstractRubyRunConfigurationParams configParams,
                                                @Nullable String customWorkDirForLinksFilter) {
    List<Filter> filters = new ArrayList<>();
    addConsoleFilters(filters, project, sdk, configParams.getWorkingDirectory());
    filters.add(new RStackTraceFilter(module, customWorkDirForLinksFilter));
    return filters;
  }

  protected static void addWorkDirParameter(Map<String, String> envMap, String workingDirectory) {
    // A null or empty directory leaves the map untouched, so the test process sees no
    // working-directory variable.
    boolean directoryIsUndefined = StringUtil.isEmpty(workingDirectory);
    if (!directoryIsUndefined) {
      envMap.put(ENV_KEY_WORK_DIR, workingDirectory);
    }
  }

  /**
   * Wraps the requirement in underscores, e.g. "1.2" becomes "_1.2_". RubyGems executables accept
   * this form as a first argument that selects the gem version.
   */
  protected static String asGemVersionCmdlineArgument(String runnerVersionRequirement) {
    return "_" + runnerVersionRequirement + "_";
  }
}
