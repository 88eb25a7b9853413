/*
 * Builds and runs the command line for a rake run configuration. createCommandLine starts from the
 * default Ruby command line and may add test-runner options to the environment. It then picks
 * Zeus, Spring or the rake gem script as the executable and appends rake flags, the task with
 * bracketed arguments, and key=value arguments. createRunCommandLine feeds it the configuration,
 * runner id and attach flag. The console created for the run refreshes the virtual file system
 * asynchronously once the process ends.
 */
package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil;
import org.jetbrains.plugins.ruby.rails.preload.zeus.ZeusUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtil;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.RAbstractTestsCommandLineState;

public class RakeRunCommandLineState extends RAbstractTestsCommandLineState {
    /**
     * Id of the parameter group holding the executable script followed by the rake flags, task and
     * arguments.
     */
    @NonNls private static final String RAKE_RUNNER_PARAMS_GROUP_ID = "ruby.rake.runner";

    public RakeRunCommandLineState(RakeRunConfiguration runConfiguration, ExecutionEnvironment environment) {
        super(runConfiguration, environment);
    }

    @Override
    public RakeRunConfiguration getConfig() {
        // The cast holds because the constructor only ever hands a RakeRunConfiguration to the
        // base class.
        return (RakeRunConfiguration) super.getConfig();
    }

    @Override
    protected RubyCommandLineData createRunCommandLine() throws ExecutionException {
        return createCommandLine(
                getConfig(),
                getRunnerId(),
                getConfig().shouldAttachTestRunnerConsole()
        );
    }

    @NotNull
    @Override
    public ConsoleView createAndAttachConsole(@NotNull Project project, @NotNull final ProcessHandler processHandler, @NotNull Executor executor) throws ExecutionException {
        ConsoleView consoleView = super.createAndAttachConsole(project, processHandler, executor);
        // Refreshing after termination lets the IDE see files the task created or changed on disk.
        processHandler.addProcessListener(new ProcessListener() {
            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                VirtualFileManager.getInstance().asyncRefresh();
            }
        });
        return consoleView;
    }

    public static RubyCommandLineData createCommandLine(@NotNull RakeRunConfiguration config,
                                                        @NotNull String runnerId,
                                                        boolean shouldAttachTestRunnerConsole) throws ExecutionException {
        RubyCommandLineData data = createDefaultCommandLine(config, runnerId);
        GeneralCommandLine commandLine = data.getCommandLine();
        // This is the command line's own environment map, so removals and merges below change the
        // launched process's environment.
        Map<String, String> envMap = commandLine.getEnvironment();

        Sdk sdk = config.getSdk();
        // A configured SDK is required to resolve every executable below; the assert only fires
        // when assertions are enabled.
        assert sdk != null;

        // Test framework options and provider hooks apply only when the test runner console is
        // attached.
        if (shouldAttachTestRunnerConsole) {
            configureRakeTestFrameworksSupport(envMap, config.getAttachedTestFrameworks());
        }

        // Zeus takes priority: Spring is used only if Zeus is not running and the runner id also
        // explicitly enables Spring.
        boolean preLoaderAllowed = preLoaderAllowed(runnerId);
        boolean useZeus = preLoaderAllowed && PreLoadUtil.PreLoadServer.Zeus.isRunning(config.getModule());
        boolean useSpring = preLoaderAllowed && SpringUtil.isSpringAvailable(config.getModule());

        String rakeGemExecutableScriptPath;
        if (useZeus) {
            rakeGemExecutableScriptPath = ZeusUtil.getZeusExecutable(config.getModule(), sdk);
        } else if (useSpring && isExplicitSpringEnabled(runnerId)) {
            rakeGemExecutableScriptPath = SpringUtil.getSpringExecutable(config.getModule(), sdk);
        } else {
            rakeGemExecutableScriptPath = RakeUtil.getRakeGemExecutableScriptPath(config.getModule(), sdk);
        }

        assert rakeGemExecutableScriptPath != null : "rake executable path must not be null here";

        ParamsGroup runnerParamsGroup = addExecutionScriptGroup(
                RAKE_RUNNER_PARAMS_GROUP_ID,
                data,
                commandLine,
                rakeGemExecutableScriptPath,
                sdk,
                config.getModule()
        );

        // With a preloader the script path is the preloader itself, so the rake executable is
        // added as its first argument, before any flags or task.
        if (useZeus || (useSpring && isExplicitSpringEnabled(runnerId))) {
            String rakeExecutable = RakeUtil.getRakeExecutable(config.getModule());
            runnerParamsGroup.addParameter(rakeExecutable);
        }

        if (useZeus) {
            // Only Zeus runs lose RAILS_ENV; Spring and plain rake runs keep it.
            envMap.remove("RAILS_ENV");
        }

        // The flags go in before configureArguments adds the task, so they precede the task name
        // on the command line.
        if (config.isOptionTraceEnabled()) runnerParamsGroup.addParameter("--trace");
        if (config.isOptionDryrunEnabled()) runnerParamsGroup.addParameter("--dry-run");
        if (config.isOptionPrereqsEnabled()) runnerParamsGroup.addParameter("--prereqs");

        configureArguments(config, runnerParamsGroup);
        return data;
    }

    /**
     * Splits the task arguments into bracket arguments and key=value arguments. For example, task
     * "db:seed" with args "a b VERBOSE=1" adds the parameters "db:seed[a,b]" and then "VERBOSE=1".
     */
    private static void configureArguments(@NotNull RakeRunConfiguration config, @NotNull ParamsGroup runnerParamsGroup) {
        List<String> keyValueArgs = new ArrayList<String>();
        List<String> bracketArgs = new ArrayList<String>();

        // key=value arguments are passed as-is, the rest go into the task's brackets
        for (String parameter : config.getTaskArgs().split("\\s+")) {
            // Splitting on whitespace yields an empty first element when the text starts with
            // whitespace, and [""] for empty text, so empty pieces are skipped.
            if (StringUtil.isNotEmpty(parameter)) {
                // Both sides of '=' must be non-empty, so "=x" or "x=" are treated as bracket
                // arguments.
                if (parameter.matches("\\S+=\\S+")) {
                    keyValueArgs.add(parameter);
                } else {
                    bracketArgs.add(parameter);
                }
            }

        }

        // The task name is read only after cleanUpTaskName has run on the configuration.
        config.cleanUpTaskName();
        String presentableTaskName = config.getTaskName() + buildBracketArgs(bracketArgs);

        // When both the task name and the bracket arguments are empty, no task parameter is added
        // at all.
        if (!presentableTaskName.isEmpty()) {
            runnerParamsGroup.addParameter(presentableTaskName);
        }
        // Key=value arguments follow the task, in the order they were typed.
        for (String keyValueArg : keyValueArgs) {
            runnerParamsGroup.addParameter(keyValueArg);
        }
    }

    /**
     * Joins the arguments with commas inside one pair of brackets, as rake reads task arguments, e.g. [a, b] gives
     * "[a,b]". An empty list gives "", so a plain task name stays unchanged.
     */
    private static String buildBracketArgs(@NotNull List<String> bracketArgs) {
        StringBuilder builder = new StringBuilder();
        if (!bracketArgs.isEmpty()) {
            int size = bracketArgs.size();
            builder.append("[");
            for (int i = 0; i < size; i++) {
                String bracketArg = bracketArgs.get(i);
                builder.append(bracketArg);
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            builder.append("]");
        }
        return builder.toString();
    }

    private static void configureRakeTestFrameworksSupport(@NotNull Map<String, String> envMap,
                                                           @NotNull List<SupportedTestFramework> attachedTestFrameworks) {
        // For RSpec, the require and format options are merged into any existing SPEC_OPTS value;
        // the formatter's leading space separates the two options.
        if (attachedTestFrameworks.contains(SupportedTestFramework.RSPEC)) {
            String rSpec2TS = "--require teamcity/spec/runner/formatter/teamcity/formatter";
            String formatter = " --format Spec::Runner::Formatter::TeamcityFormatter";
            String OPT_KEY = "SPEC_OPTS";
            RakeRunConfigurationUtil.mergeWithCurrentOPTs(envMap, rSpec2TS + formatter, OPT_KEY);
        }
        // Every registered provider then receives the same frameworks and environment map, whether
        // or not RSpec is attached.
        for (RakeRunCommandLineModifierProvider modifierProvider :
                RakeRunCommandLineModifierProvider.EXTENSION_POINT_NAME.getExtensionList()) {
            modifierProvider.processCommandLine(attachedTestFrameworks, envMap);
        }
    }

}
