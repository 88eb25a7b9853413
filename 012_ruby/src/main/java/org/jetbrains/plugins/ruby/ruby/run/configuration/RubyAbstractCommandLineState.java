/*
 * Builds and launches Ruby processes for IDE run configurations, then wraps each process with a
 * filtered console and actions. The two-argument execute starts the process through startProcess
 * and createCommandLineAndProcessHandler. That method asks the subclass's createRunCommandLine for
 * a RubyCommandLineData holding the command line and the runner under RUNNER_KEY, lets extensions
 * patch it, and creates the process handler. The static createDefaultCommandLine picks either a
 * plain run line or a debug line made by the nested builder. The builder gathers debugger gem
 * arguments, port forwardings and environment changes, and refuses to build until
 * setRubyDebugIdeExecutable has been called.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.CommandLineState;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.UrlFilter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.util.PathMappingSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.jps.model.serialization.PathMacroUtil;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.RubyVMOptions;
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil;
import org.jetbrains.plugins.ruby.rails.run.filters.RStackTraceFilter;
import org.jetbrains.plugins.ruby.rails.run.filters.RailsControllerActionFilter;
import org.jetbrains.plugins.ruby.rails.run.filters.RailsUrlFilter;
import org.jetbrains.plugins.ruby.rails.run.filters.RailsViewsFileFilter;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebugMode;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebugRunner;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyRemoteDebugRunner;
import org.jetbrains.plugins.ruby.ruby.debugger.SourcePositionConverter;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.LocalPositionConverter;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RemotePositionConverter;
import org.jetbrains.plugins.ruby.ruby.debugger.settings.RubyDebuggerSettings;
import org.jetbrains.plugins.ruby.ruby.run.BundlerMissingGemsProcessAdapter;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.PortForwarding;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;
import org.jetbrains.plugins.ruby.ruby.run.RubyConsoleFilterProvider;
import org.jetbrains.plugins.ruby.ruby.run.RubyLocalRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyProcessHandlerEx;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.RunEnvironmentProvider;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.debugger.RubyDebugHelperFactory;
import org.jetbrains.plugins.ruby.ruby.run.configuration.debugger.RubyDebugIdeGemHelper;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;
import org.jetbrains.plugins.ruby.gem.bundler.BundleExecSettings;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;

/**
 * Subclasses only have to supply createRunCommandLine; process creation, tunnels, extension hooks
 * and console wiring are shared here.
 */
public abstract class RubyAbstractCommandLineState extends CommandLineState {
  protected static final Logger LOG = Logger.getInstance(RubyAbstractCommandLineState.class);

  /**
   * Id of the ParamsGroup that getArguments appends the debugger arguments to, after the
   * configuration's Ruby arguments, so the debugger part can be found in the parameter list by
   * this id.
   */
  @NotNull
  @NonNls public static final String DEBUGGER_PARAMS_GROUP_ID = "ruby.debugger";

  /**
   * Appended by setCommandDelimiter after the debugger options, so anything added to the command
   * line later comes after it.
   */
  @NonNls private static final String RDEBUG_COMMAND_DELIMITER = "--";

  @NonNls private static final String PORT = "--port";

  @NonNls private static final String HOST = "--host";

  /**
   * The concrete subclass's simple name is appended to this prefix; a subclass named Foo reports
   * the feature id "ruby.command.line.state.Foo".
   */
  @NonNls private static final String FEATURE_ID_PREFIX = "ruby.command.line.state.";

  private final AbstractRubyRunConfiguration<?> myConfig;

  /**
   * Only one of the two inputs to allocatePty; the registry flag can also turn the pty on.
   */
  private final boolean myAllocatePty;

  @NonNls private static final String RUBY_EXECUTION_WITHOUT_PARENT_ENV_NOTIFICATION_GROUP_ID = "Ruby execution without parent environment";

  /**
   * Filters are added to the builder here so console links work even if setConsoleBuilder is never
   * called; the environment may be null, as in the test-only constructor.
   */
  protected RubyAbstractCommandLineState(AbstractRubyRunConfiguration<?> config, @Nullable ExecutionEnvironment environment, boolean allocatePty) {
    super(environment);
    myConfig = config;
    myAllocatePty = allocatePty;
    getConsoleBuilder().filters(createConsoleMessageFilters());
  }

  /**
   * For simple usage which does not require ExecutionEnvironment
   *
   * @param config Run Configuration
   */
  @TestOnly
  protected RubyAbstractCommandLineState(AbstractRubyRunConfiguration<?> config) {
    // No execution environment and no pty request; only the registry flag can then enable a pty.
    this(config, null, false);
  }

  public AbstractRubyRunConfiguration<?> getConfig() {
    return myConfig;
  }

  /**
   * Reads the id from the environment's runner; the static isInRubyDebugMode and preLoaderAllowed
   * look the runner up again from this id.
   */
  protected String getRunnerId() {
    return getEnvironment().getRunner().getRunnerId();
  }

  /**
   * The URL filter is always added; the stack trace and Rails filters need a module and its
   * project, so without a module only URL links are recognised.
   */
  public List<Filter> createConsoleMessageFilters() {
    final List<Filter> list = new ArrayList<>();

    list.add(new UrlFilter());

    final Module module = getConfig().getModule();
    if (module != null) {
      final Project project = module.getProject();
      list.add(new RStackTraceFilter(module));
      list.add(new RailsControllerActionFilter(project, module));
      list.add(new RailsUrlFilter(project));
      list.add(new RailsViewsFileFilter(project, module));
    }

    return list;
  }

  @Override
  public void setConsoleBuilder(TextConsoleBuilder consoleBuilder) {
    super.setConsoleBuilder(consoleBuilder);
    getConsoleBuilder().filters(createConsoleMessageFilters());
  }


  @NotNull
  protected ProcessHandler startProcess() throws ExecutionException {
    return createCommandLineAndProcessHandler().getSecond();
  }

  @NotNull
  public DefaultExecutionResult execute(@NotNull final Executor executor, @NotNull final ProgramRunner<?> runner,
                                        @NotNull final ProcessHandler processHandler)
    throws ExecutionException {
    // Console
    final ConsoleView console = createAndAttachConsole(getConfig().getProject(), processHandler, executor);

    return new DefaultExecutionResult(console, processHandler, createActions(console, processHandler, executor));
  }

  @Override
  @NotNull
  public ExecutionResult execute(@NotNull final Executor executor, @NotNull final ProgramRunner<?> runner)
    throws ExecutionException {
    // The process is started on the calling thread first; only console and action creation go
    // through computeOnEdtWithExecutionException, and its result is returned as is.
    final ProcessHandler processHandler = startProcess();
    final ExecutionResult executionResult =
      RubyProgramRunner.computeOnEdtWithExecutionException(() -> RubyAbstractCommandLineState.this.execute(executor, runner, processHandler));
    return executionResult;
  }

  protected boolean allocatePty() {
    // Either source is enough: a state built with allocatePty false still gets a pty when the
    // registry key "ruby.run.configurations.with.pty" is on.
    return myAllocatePty || Registry.is("ruby.run.configurations.with.pty");
  }

  /**
   * Order matters: the subclass builds the line, load path roots are added, extensions patch it,
   * the bundle exec and pty flags are set, and only then is the handler created and tunnels, the
   * missing-gems adapter and listeners attached.
   */
  public Pair<RubyCommandLineData, ProcessHandler> createCommandLineAndProcessHandler() throws ExecutionException {
    if (!getConfig().isPassParentEnvs()) {
      // The warning is only shown; the launch goes on with the current setting and does not wait
      // for the user to act on it.
      notifyMissingEnv();
    }
    // Add command line
    final RubyCommandLineData commandLineData = createRunCommandLine();
    final RubyCommandLine commandLine = commandLineData.getCommandLine();
    final RubyRunner runner = commandLineData.getUserData(RubyCommandLineData.RUNNER_KEY);
    // Every command line data must carry the runner under RUNNER_KEY; createDefaultCommandLine
    // stores it, and custom subclasses must do the same.
    assert runner != null;
    RunConfigurationUtil.includeUserDefinedLoadPathRoots(commandLine, getConfig().getModule());

    FeatureUsageTracker.getInstance().triggerFeatureUsed(FEATURE_ID_PREFIX + getClass().getSimpleName());

    final RunnerSettings runnerSettings = getRunnerSettings();
    // Extensions patch the command line before the handler exists, so their changes reach the
    // started process.
    RubyRunConfigurationExtensionsManager.getInstance().patchCommandLine(getConfig(), runnerSettings, commandLine, getRunnerId(), getEnvironment().getExecutor());

    // Only the DISABLE mode forces bundle exec off; any other mode leaves whatever the command
    // line already has.
    if (BundleExecSettings.getFrom(getConfig()).myUsingBundleMode == BundleExecSettings.UsingBundleMode.DISABLE) {
      commandLine.withAddBundleExec(false);
    }
    // The pty flag is set on the command line right before the handler is created from it.
    final ProcessHandler processHandler = createOSProcessHandler(runner, commandLine.withPty(allocatePty()));
    // The missing-gems adapter is attached only for a local runner that has a module; other
    // runners get no such check.
    if (runner instanceof RubyLocalRunner) {
      final Module module = ((RubyLocalRunner)runner).getModule();
      if (module != null) {
        BundlerMissingGemsProcessAdapter.Companion.attach(processHandler, module);
      }
    }

    // Forwardings registered by addDebuggerPorts or subclasses are opened only if the handler is a
    // RubyProcessHandlerEx; a tunnel that fails is logged and skipped, and the process is still
    // returned.
    @SuppressWarnings("unchecked") final Collection<PortForwarding> tunnels = commandLineData.getUserData(RubyCommandLineData.PORT_FORWARDING_KEY);
    if (tunnels != null && processHandler instanceof RubyProcessHandlerEx) {
      for (PortForwarding forwarding : tunnels) {
        try {
          ((RubyProcessHandlerEx)processHandler).addTunnel(forwarding);
        }
        catch (ExecutionException e) {
          LOG.warn("Unable to add tunnel", e);
        }
      }
    }

    //noinspection deprecation
    ProcessTerminatedListener.attach(processHandler);
    // Extensions attach last, after the termination listener, so they see a fully set up handler.
    RubyRunConfigurationExtensionsManager.getInstance().attachExtensionsToProcess(myConfig, processHandler, getRunnerSettings());
    return Pair.create(commandLineData, processHandler);
  }

  /**
   * @return configured command line
   */
  protected abstract RubyCommandLineData createRunCommandLine() throws ExecutionException;

  /**
   * Takes the console from the current builder, which already carries the message filters, and
   * attaches it to the handler so process output shows up in it.
   */
  @NotNull
  public ConsoleView createAndAttachConsole(@NotNull final Project project, @NotNull final ProcessHandler processHandler,
                                            @NotNull final Executor executor) throws ExecutionException {
    final ConsoleView consoleView = getConsoleBuilder().getConsole();

    consoleView.attachToProcess(processHandler);
    return consoleView;
  }

  /**
   * Hook for subclasses; by default the runner builds the handler, given the runner id.
   */
  @NotNull
  protected ProcessHandler createOSProcessHandler(@NotNull final RubyRunner runner,
                                                  @NotNull final RubyCommandLine commandLine) throws ExecutionException {
    return runner.createProcessHandler(commandLine, getRunnerId());
  }

  /**
   * The runner is read here only for the assertion; the SDK and module of the configuration are
   * passed to the static overload, which does the work.
   */
  public final ParamsGroup addExecutionScriptGroup(@NotNull String scriptTypeId,
                                                   @NotNull RubyCommandLineData data,
                                                   @NotNull GeneralCommandLine commandLine,
                                                   @NotNull String executionScriptPath) {
    AbstractRubyRunConfiguration<?> configuration = getConfig();
    Sdk sdk = configuration.getSdk();
    LOG.assertTrue(sdk != null);
    RubyRunner runner = data.getUserData(RubyCommandLineData.RUNNER_KEY);
    LOG.assertTrue(runner != null);
    return addExecutionScriptGroup(scriptTypeId, data, commandLine, executionScriptPath, sdk, configuration.getModule());
  }

  /**
   * True unless the runner for this state's id is a RubyProgramRunner that refuses the preloader.
   */
  public boolean preLoaderAllowed() {
    return preLoaderAllowed(getRunnerId());
  }

  /**
   * Debug mode is decided from the runner found by this state's runner id, not from the
   * configuration.
   */
  protected boolean isInRubyDebugMode() {
    return isInRubyDebugMode(getRunnerId());
  }

  /**
   * The action sets pass-parent-envs on the configuration and expires the notification; launches
   * built after that include the parent environment.
   */
  private void notifyMissingEnv() {
    final Notification notification = new Notification(RUBY_EXECUTION_WITHOUT_PARENT_ENV_NOTIFICATION_GROUP_ID,
                                                       RBundle.message("run.without.parent.environment.title"),
                                                       RBundle.message("run.without.parent.environment.text"),
                                                       NotificationType.WARNING);

    notification.addAction(new DumbAwareAction(RBundle.message("run.without.parent.environment.action.enable")) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        getConfig().setPassParentEnvs(true);
        notification.expire();
      }
    });
    Notifications.Bus.notify(notification);
  }

  /**
   * Self-typed so chained setters return the subclass type. Arguments go into myArgs in call
   * order, so call order is argument order; createDefaultDebugCommandLine uses
   * setDebugConsoleAllowed, setRubyDebugIdeExecutable, setRdebugOptions, setCommandDelimiter, then
   * build.
   */
  public static class RubyDebugCommandLineDataBuilderBase<T extends RubyDebugCommandLineDataBuilderBase<T>> {

    @NotNull
    protected final RubyCommandLineData myData;

    /**
     * Debugger arguments in the order they were added; getArguments puts them into the
     * DEBUGGER_PARAMS_GROUP_ID group after the configuration's Ruby arguments.
     */
    @NotNull
    protected final List<String> myArgs;

    /**
     * The caller's map, changed in place by the debug helper, multiprocess port setup and Spring
     * setup; createDefaultCommandLine passes a fresh HashMap so the configuration's own map is not
     * touched.
     */
    @NotNull
    private final Map<String, String> myEnvironment;

    @NotNull
    protected final Sdk mySdk;

    @NotNull
    protected final DebugGemHelper myDebugGemHelper;

    @NotNull
    private final RubyRunner myRunner;

    @NotNull
    protected final AbstractRubyRunConfiguration<?> myConfig;

    /**
     * Global debugger settings read once in the constructor; later changes to the settings do not
     * affect this builder.
     */
    @NotNull
    private final RubyDebuggerSettings.RubyDebuggerSettingsState myState;

    /**
     * The configuration's mappings plus the runner's defaults; used to convert the debug script
     * path and by the remote position converter.
     */
    @NotNull
    private final PathMappingSettings myMappingSettings;

    @NotNull
    private final RubySdkSystemAccessor myAccessor;

    @NotNull
    @NonNls
    private final String myExecPath;

    /**
     * Passed to the runner's execution context in build; false unless setAskForSudo is called.
     */
    protected boolean myAskForSudo = false;

    /**
     * build throws IllegalStateException until setRubyDebugIdeExecutable sets this.
     */
    private boolean wasExecutableSet = false;

    /**
     * Starts as true, so bundle exec is requested unless setAddBundleExec(false) is called before
     * build.
     */
    private boolean myAddBundleExec = true;


    /**
     * Throws ExecutionException if no factory yields a helper or the chosen helper is not usable,
     * using the helper's error text. Only after those checks is the helper stored in the data and
     * the environment changed.
     */
    public RubyDebugCommandLineDataBuilderBase(@NotNull AbstractRubyRunConfiguration<?> config, @NotNull Map<String, String> environment,
                                               @NotNull RubyRunner runner, @NotNull Sdk sdk,
                                               @NotNull RubyDebugMode mode) throws ExecutionException {
      myConfig = config;
      myEnvironment = environment;
      myRunner = runner;
      mySdk = sdk;
      myData = new RubyCommandLineData();
      myArgs = new ArrayList<>();
      myDebugGemHelper = selectDebugGemHelper(mySdk, myConfig.getModule(), mode);
      myState = RubyDebuggerSettings.getInstance().getState();
      myExecPath = RubyVersionManagerHandler.notNullFrom(mySdk)
        .getAdjustedGemScriptPathForExecution(RubySdkAdditionalData.getInterpreterPathFor(mySdk));

      if (!myDebugGemHelper.isUsable()) {
        throw new ExecutionException(RBundle.message("ruby.debugger.cannot.start.debug", myDebugGemHelper.getErrorMsg()));
      }
      myData.putUserData(RubyCommandLineData.DEBUG_GEM_HELPER_KEY, myDebugGemHelper);

      // JRuby flags are added to myArgs before anything else, so they come ahead of the debug
      // script path.
      if (JRubySdkUtil.isJRubySDK(sdk)) {
        adjustForJRuby(myArgs);
      }


      myMappingSettings = runner.addDefaultMappings(config.getMappingSettings());
      myAccessor = RubySdkAdditionalData.notNullFrom(sdk).getSdkSystemAccessor();
      myDebugGemHelper.configureEnvironment(myEnvironment, myAccessor, myMappingSettings);
    }

    /**
     * All three flags go into myArgs, which ends up after the configuration's Ruby arguments
     * inside the debugger params group.
     */
    private static void adjustForJRuby(@NotNull final List<? super String> args) {
      // use interpreted mode for JRuby
      args.add("-X+O");
      args.add("-J-Djruby.compile.mode=OFF");
      args.add("-J-Djruby.debug.fullTrace=true");
    }

    @NotNull
    public T setDebugConsoleAllowed(boolean value) {
      myData.putUserData(RubyCommandLineData.DEBUG_CONSOLE_ALLOWED_KEY, value);
      // Unchecked cast; it holds because T is bound to the concrete builder subclass.
      return (T)this;
    }

    @NotNull
    public T setAskForSudo(boolean value) {
      myAskForSudo = value;
      return (T)this;
    }

    @NotNull
    public T setAddBundleExec(boolean value) {
      myAddBundleExec = value;
      return (T)this;
    }

    @NotNull
    public ParametersList getRubyArgsFromConfig() {
      ParametersList params = myConfig.getRubyArgs().clone();

      // delay process exit for -e scripts, except on Windows
      if (!myAccessor.isWindows()) {
        for (int i = 0; i < params.getParametersCount() - 1; i++) {
          if (params.get(i).equals("-e")) {
            params.set(i + 1, "at_exit{sleep(1)};" + params.get(i + 1));
          }
        }
      }

      return params;
    }

    @NotNull
    public T setRubyDebugIdeExecutable() {
      myArgs.add(myMappingSettings.convertToRemote(myDebugGemHelper.getRdebugScriptPath()));
      wasExecutableSet = true;
      return (T)this;
    }


    @NotNull
    public T setRdebugOptions() throws ExecutionException {
      myDebugGemHelper.enableVerboseMode(myArgs, myState.isVerboseOutput());
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        if (RubyDebugIdeGemHelper.BackendDebugGemType.getBaseType(mySdk, false) == RubyDebugIdeGemHelper.BackendDebugGemType.DEBASE_JB) {
          myArgs.add("--verbose_tests");
        }
      }
      myDebugGemHelper.enableKeyValuePresentation(myArgs, myState.isKeyValueHashPresentation());
      myDebugGemHelper.enableSteppingOverIntoBlocks(myArgs, myState.shouldStepOverGoIntoBlocks());
      myDebugGemHelper.disableIntHandler(myArgs, RubyVMOptions.isDisableDebuggerIntHandler());

      myDebugGemHelper.setEvaluationTimeout(myArgs, myState.getTimeout());
      myDebugGemHelper.enableEvaluationControl(myArgs, myState.isEvaluationControl());
      if (myState.isEvaluationControl()) {
        myDebugGemHelper.setEvaluationTimeLimit(myArgs, myState.getTimeLimit());
        myDebugGemHelper.setEvaluationMemoryLimit(myArgs, myState.getMemoryLimit());
      }
      if (RubyDebugIdeGemHelper.isDebase23Enabled(mySdk) || RubyDebugIdeGemHelper.isDebase30Enabled(mySdk)) {
        myDebugGemHelper.setFullValueEvaluationTimeLimit(myArgs, Registry.intValue("ruby.debugger.fullValue.timelimit"));
        myDebugGemHelper.setFulValueEvaluationMemoryLimit(myArgs, Registry.intValue("ruby.debugger.fullValue.memorylimit"));
      }
      myDebugGemHelper.addGemSpecificArgs(myArgs);
      // add port forwarding
      addDebuggerPorts(myRunner, myArgs, myData, myState.isMultiprocess() && myDebugGemHelper.isMultiProcessDebugSupported());

      if (myState.isMultiprocess()) {
        myRunner.configureExtraPortsForMultiProcess(myData, myEnvironment);
      }
      return (T)this;
    }

    @NotNull
    public T setCommandDelimiter() {
      // Call after all debugger options, since everything appended later follows the delimiter.
      myArgs.add(RDEBUG_COMMAND_DELIMITER);
      return (T)this;
    }

    @NotNull
    public T putRunner() {
      // createDefaultDebugCommandLine skips this because createDefaultCommandLine stores the
      // runner itself; other builders that need RUNNER_KEY set call it.
      myData.putUserData(RubyCommandLineData.RUNNER_KEY, myRunner);
      return (T)this;
    }

    @NotNull
    protected SourcePositionConverter getDefaultSourcePositionConverter() {
      // A remote SDK gets a converter built on the merged mappings; a local one gets a local
      // converter whose flag is false only for Ruby 1.8.
      return RubyRemoteInterpreterManager.isRemoteSdk(mySdk)
             ? new RemotePositionConverter(myConfig.getProject(), myMappingSettings)
             : new LocalPositionConverter(myConfig.getProject(), !RubySdkUtil.isRuby18(mySdk));
    }

    @NotNull
    private ParametersList getArguments() {
      // Configuration Ruby arguments come first, then the debugger group, e.g. ["-w", <debug
      // script>, ..., "--port", <port>, "--host", <host>, "--"] for a configuration with "-w".
      ParametersList parametersList = getRubyArgsFromConfig();
      parametersList.addParamsGroup(DEBUGGER_PARAMS_GROUP_ID).addParameters(myArgs);

      return parametersList;
    }

    @NotNull
    public RubyCommandLineData build() {
      // Guards against building a line that has no debugger script to run.
      if (!wasExecutableSet) {
        throw new IllegalStateException("You should set ruby-debug-ide executable");
      }
      // invokeAndWait blocks until the Spring setup has changed myEnvironment, so the updated
      // environment is the one passed to the command line below.
      ApplicationManager.getApplication().invokeAndWait(() -> SpringUtil.configureSpringForDebug(myEnvironment, myConfig.getModule()));
      myData.setCommandLine(myRunner.createCommandLine(
        RubyRunnerExecutionContext.create(myExecPath, getArguments())
          .withWorkingDirPath(getWorkingDir(myConfig))
          .withAdditionalEnvs(myEnvironment)
          .withParentEnv(myConfig.isPassParentEnvs())
          .withSdk(mySdk)
          .withPathMappings(myConfig.getMappingSettings())
          .withAskForSudo(myAskForSudo)
          .withAddBundleExec(myAddBundleExec))
      );
      //Register our predefined source position converter
      myData.putUserData(RubyCommandLineData.SOURCE_POSITION_CONVERTER_KEY, getDefaultSourcePositionConverter());
      return myData;
    }
  }

  /**
   * Validation failures become an ExecutionException carrying the same message. The environment is
   * a copy processed by RunEnvironmentProvider. A debug runner id picks the builder path, and the
   * runner is stored under RUNNER_KEY either way.
   */
  @NotNull
  public static RubyCommandLineData createDefaultCommandLine(@NotNull AbstractRubyRunConfiguration<?> config, @Nullable String runnerId) throws ExecutionException {
    try {
      // Tests can turn validation off through disableConfigurationValidation.
      if (VALIDATE_CONFIGURATION.get())
        config.checkConfiguration();
    }
    catch (RuntimeConfigurationException e) {
      throw new ExecutionException(e.getMessage(), e);
    }

    final Sdk sdk = config.getSdk();
    assert sdk != null : "Sdk cannot be null here";

    final Map<String, String> environment = new HashMap<>(config.getEnvs());
    RunEnvironmentProvider.processRunConfig(sdk, config.getModule(), environment);

    final RubyRunner runner = RunnerUtil.getRunner(sdk, config.getModule());

    // A null runner id finds no runner, so it counts as run mode.
    final RubyCommandLineData data = isInRubyDebugMode(runnerId)
                                     ? createDefaultDebugCommandLine(config, environment, runner, sdk)
                                     : createDefaultRunCommandLine(config, environment, runner, sdk);

    data.putUserData(RubyCommandLineData.RUNNER_KEY, runner);

    return data;
  }

  /**
   * Passes the configuration's Ruby arguments unchanged, so "-e" scripts get no at_exit prefix in
   * run mode. A non-null working directory is converted to the SDK's remote form, and Spring
   * customization changes the given environment in place.
   */
  protected static RubyCommandLineData createDefaultRunCommandLine(@NotNull AbstractRubyRunConfiguration<?> config,
                                                                   @NotNull Map<String, String> environment,
                                                                   @NotNull RubyRunner runner,
                                                                   @NotNull Sdk sdk) {
    final String workingDir = getWorkingDir(config);
    final Module module = config.getModule();

    SpringUtil.customizeSpring(module, environment);

    PathMappingSettings mappingSettings = runner.addDefaultMappings(config.getMappingSettings());
    String interpreterPath = RubyVersionManagerHandler.notNullFrom(sdk)
      .getAdjustedGemScriptPathForExecution(RubySdkAdditionalData.getInterpreterPathFor(sdk));
    RubyCommandLine commandLine = runner.createCommandLine(
      RubyRunnerExecutionContext.create(interpreterPath, config.getRubyArgs())
        .withWorkingDirPath(workingDir == null ? null :
                            RubySdkUtil.convertToRemote(sdk, module, workingDir))
        .withAdditionalEnvs(environment)
        .withParentEnv(config.isPassParentEnvs())
        .withSdk(sdk)
        .withPathMappings(mappingSettings));
    RubyCommandLineData data = new RubyCommandLineData();
    data.setCommandLine(commandLine);
    return data;
  }

  @NotNull
  private static RubyCommandLineData createDefaultDebugCommandLine(@NotNull AbstractRubyRunConfiguration<?> config,
                                                                   @NotNull Map<String, String> environment,
                                                                   @NotNull RubyRunner runner,
                                                                   @NotNull Sdk sdk) throws ExecutionException {
    // NORMAL_MODE is passed to the helper factories and may decide which helper they return.
    RubyDebugCommandLineDataBuilderBase<?> builderBase =
      new RubyDebugCommandLineDataBuilderBase<>(config, environment, runner, sdk, RubyDebugMode.NORMAL_MODE);

    return builderBase.setDebugConsoleAllowed(true)
                      .setRubyDebugIdeExecutable()
                      .setRdebugOptions()
                      .setCommandDelimiter().build();
  }

  @Nullable
  private static String getWorkingDir(@NotNull AbstractRubyRunConfiguration<?> config) {
    final String workingDir = config.getWorkingDirectory();
    if (!workingDir.trim().isEmpty()) {
      return workingDir.trim();
    }
    final Module module = config.getModule();
    if (module != null) {
      return PathMacroUtil.getModuleDir(module.getModuleFilePath());
    }
    return config.getProject().getBasePath();
  }

  @NotNull
  public static DebugGemHelper selectDebugGemHelper(@NotNull Sdk sdk,
                                                    @Nullable Module module,
                                                    @NotNull RubyDebugMode mode) throws ExecutionException {
    // The first factory returning a helper wins, so extension order decides which helper is used;
    // if none returns one, debugging is rejected.
    for (RubyDebugHelperFactory factory : RubyDebugHelperFactory.EP_NAME.getExtensions()) {
      final DebugGemHelper helper = factory.getDebugGemHelper(module, sdk, mode);
      if (helper != null)
        return helper;
    }
    throw new ExecutionException(RBundle.message("dialog.message.debug.configuration.not.supported"));
  }

  /**
   * Adds the debugger port and host arguments and registers the port forwardings.
   * {@link RubyCommandLineData#DEBUG_PORT_KEY} receives the local port of the debugger forwarding.
   */
  private static void addDebuggerPorts(@NotNull RubyRunner runner,
                                       final @NotNull List<? super String> args,
                                       @NotNull RubyCommandLineData data, boolean shouldAddDispatcherPort)
    throws ExecutionException {

    // The first forwarding is for the debugger and the second for the dispatcher; the second is
    // ignored unless shouldAddDispatcherPort is true.
    Pair<PortForwarding, PortForwarding> forwardings = runner.getDebuggerForwardings();
    PortForwarding debuggerForwarding = forwardings.getFirst();
    PortForwarding dispatcherForwarding = forwardings.getSecond();

    data.putUserData(RubyCommandLineData.DEBUG_PORT_KEY, debuggerForwarding.getLocalPort());
    RunConfigurationUtil.addPortForwarding(data, debuggerForwarding);

    // The process arguments get the remote-side port and host, while the data keeps the local port
    // for the IDE side.
    args.add(PORT);
    args.add(String.valueOf(debuggerForwarding.getRemotePort()));

    args.add(HOST);
    args.add(debuggerForwarding.getRemoteHostName());

    // The dispatcher port and host are stored as copyable user data, and the host stored is the
    // local host name, unlike the remote one used in the debugger arguments.
    if (shouldAddDispatcherPort) {
      data.putCopyableUserData(RubyCommandLineData.DISPATCHER_KEY, dispatcherForwarding.getLocalPort());
      args.add("--dispatcher-port");
      args.add(String.valueOf(dispatcherForwarding.getRemotePort()));
      RunConfigurationUtil.addPortForwarding(data, dispatcherForwarding);
      data.putCopyableUserData(RubyCommandLineData.DISPATCHER_HOST_KEY, dispatcherForwarding.getLocalHostName());
    }
  }

  /**
   * Splits the string with stringToArguments and adds the pieces to the group in order.
   */
  public static void addParams(@NotNull ParamsGroup paramsGroup, @NotNull String argsString) {
    paramsGroup.addParameters(MergingCommandLineArgumentsProvider.stringToArguments(argsString));
  }

  /**
   * Same splitting as the ParamsGroup overload, but appends to a plain list.
   */
  public static void addParams(@NotNull List<? super String> args, @NotNull String argsString) {
    Collections.addAll(args, MergingCommandLineArgumentsProvider.stringToArguments(argsString));
  }

  public static ParamsGroup addExecutionScriptGroup(@NotNull String scriptTypeId,
                                                    @NotNull RubyCommandLineData data,
                                                    @NotNull GeneralCommandLine commandLine,
                                                    @NotNull String executionScriptPath,
                                                    @NotNull Sdk sdk,
                                                    @Nullable Module module) {
    // A new group with this id is added at the end of the parameter list; the caller can append
    // script arguments to the returned group.
    ParamsGroup paramsGroup = commandLine.getParametersList().addParamsGroup(scriptTypeId);

    executionScriptPath = RubySdkUtil.convertToRemote(sdk, module, executionScriptPath);
    paramsGroup.addParameter(executionScriptPath);
    RubySdkSystemAccessor accessor = RubySdkSystemAccessor.from(sdk);
    // The stored debugged script is the converted path in the SDK system's separator form, not the
    // path as given.
    data.putUserData(RubyCommandLineData.DEBUGED_SCRIPT_KEY, accessor.toSystemDependentName(executionScriptPath));
    return paramsGroup;
  }

  /**
   * False for a null id or an unknown runner; only the two Ruby debug runner types count.
   */
  public static boolean isInRubyDebugMode(@Nullable String runnerId) {
    final ProgramRunner<?> runner = getRunner(runnerId);
    return runner instanceof RubyDebugRunner || runner instanceof RubyRemoteDebugRunner;
  }

  /**
   * A null id never reaches findRunnerById.
   */
  protected static @Nullable ProgramRunner<?> getRunner(@Nullable String runnerId) {
    return runnerId == null ? null : ProgramRunner.findRunnerById(runnerId);
  }

  public static boolean preLoaderAllowed(@Nullable String runnerId) {
    final ProgramRunner<?> runner = getRunner(runnerId);
    // Any runner that is not a RubyProgramRunner, including none at all, allows the preloader.
    return !(runner instanceof RubyProgramRunner) || ((RubyProgramRunner)runner).preloaderAllowed();
  }

  /**
   * Read by createDefaultCommandLine; true by default.
   */
  private static final AtomicBoolean VALIDATE_CONFIGURATION = new AtomicBoolean(true);

  @TestOnly
  public static void disableConfigurationValidation(@NotNull Disposable disposable) {
    VALIDATE_CONFIGURATION.set(false);
    Disposer.register(disposable, () -> VALIDATE_CONFIGURATION.set(true));
  }

  /**
   * Asks every provider extension for a filter and adds only the non-null ones, in extension
   * order.
   */
  protected static void addConsoleFilters(@NotNull List<? super Filter> filters, @NotNull Project project, @Nullable Sdk sdk,
                                          @Nullable String workingDir) {
    for (RubyConsoleFilterProvider consoleFilterProvider : RubyConsoleFilterProvider.EP_NAME.getExtensions()) {
      final Filter filter = consoleFilterProvider.createFilter(project, workingDir, sdk);
      if (filter != null) {
        filters.add(filter);
      }
    }
  }
}
