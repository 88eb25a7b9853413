/*
 * Builds the command line that runs a Capistrano task from a Capistrano run configuration. The
 * instance method passes the state's own configuration and runner id to the static builder, which
 * other callers can also use directly. The builder starts from the default Ruby command line and
 * looks up the cap executable for the configuration's SDK and module. Only when that lookup
 * succeeds does it add a parameter group with the executable, then the stage, the task words, the
 * task arguments and the trace flag, in that order.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.tasks.capistrano.CapistranoUtil;
import org.jetbrains.plugins.ruby.tasks.capistrano.run.configuration.CapistranoRunConfiguration;

public class CapistranoRunCommandLineState extends RubyAbstractCommandLineState {
    /**
     * Identifier of the parameter group that holds the cap script and all of its arguments.
     */
    @NonNls private static final String CAPISTRANO_RUNNER_PARAMS_GROUP_ID = "ruby.capistrano.runner";

    public CapistranoRunCommandLineState(CapistranoRunConfiguration capistranoRunConfiguration, @NotNull ExecutionEnvironment environment) {
        super(capistranoRunConfiguration, environment, false);
    }

    public CapistranoRunConfiguration getConfig() {
        // The cast holds because the constructor only accepts a CapistranoRunConfiguration.
        return (CapistranoRunConfiguration)super.getConfig();
    }

    @Override
    protected RubyCommandLineData createRunCommandLine() throws ExecutionException {
        final CapistranoRunConfiguration config = getConfig();
        return createCommandLine(config, getRunnerId());
    }

    public static RubyCommandLineData createCommandLine(@NotNull CapistranoRunConfiguration config,
                                                        String runnerId) throws ExecutionException {
        RubyCommandLineData data = createDefaultCommandLine(config, runnerId);
        final Sdk sdk = config.getSdk();
        // The SDK is required here because the executable lookup and the script group both take
        // it.
        assert sdk != null;
        final String capExecutablePath = CapistranoUtil.getCapistranoExecutable(sdk, config.getModule());

        // With no executable found, the default command line is returned unchanged and no cap
        // arguments are added.
        if (capExecutablePath != null) {
            GeneralCommandLine commandLine = data.getCommandLine();
            final ParamsGroup runnerParamsGroup =
                    addExecutionScriptGroup(CAPISTRANO_RUNNER_PARAMS_GROUP_ID, data, commandLine,
                            capExecutablePath, sdk, config.getModule());

            String stage = config.getStage();
            // The configuration reports the default stage as an empty string, so the default stage
            // is never passed to cap.
            if (!stage.isEmpty()) {
                runnerParamsGroup.addParameter(stage);
            }

            String taskName = config.getTaskName();
            // A multi-word task name such as "deploy:setup  db:migrate" becomes two separate
            // parameters, split on any run of whitespace.
            final String[] split = taskName.split("\\s+");
            for (String s : split) {
                runnerParamsGroup.addParameter(s);
            }

            String taskArgs = config.getTaskArgs();
            // The emptiness check matters because splitting an empty string yields one empty
            // token, which would otherwise become an empty argument.
            if (!taskArgs.isEmpty()) {
                final String[] args = taskArgs.split("\\s+");
                for (String s : args) {
                    runnerParamsGroup.addParameter(s);
                }
            }

            if (config.isOptionTraceEnabled()) {
                runnerParamsGroup.addParameter("--trace");
            }
        }
        return data;
    }
}
