/*
 * Builds the process command line for a run configuration that launches an executable shipped in a
 * gem. createRunCommandLine passes the typed configuration and the runner id to createCommandLine.
 * That method starts from the default Ruby command line and resolves the executable's full path
 * for the configuration's SDK and module. It then appends the path and the user's arguments as one
 * parameter group.
 */
package org.jetbrains.plugins.ruby.command.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;

public class CommandRunCommandLineState extends RubyAbstractCommandLineState {

  @NonNls
  private static final String GEM_COMMAND_RUNNER_ID = "ruby.gem.command.runner";

  public CommandRunCommandLineState(final CommandRunConfiguration config, @NotNull ExecutionEnvironment environment)
  {
    super(config, environment, false);
  }

  /**
   * The constructor only accepts a CommandRunConfiguration and hands it to super, so this
   * narrowing cast matches the stored type.
   */
  @Override
  public CommandRunConfiguration getConfig() {
    return (CommandRunConfiguration)super.getConfig();
  }

  @Override
  protected RubyCommandLineData createRunCommandLine() throws ExecutionException {
    CommandRunConfiguration config = getConfig();
    return createCommandLine(config, getRunnerId());
  }

  public static RubyCommandLineData createCommandLine(@NotNull final CommandRunConfiguration config, final String runnerId)
    throws ExecutionException
  {
    final RubyCommandLineData data = createDefaultCommandLine(config, runnerId);
    final Sdk sdk = config.getSdk();
    // The configuration must have an SDK by this point. validateConfiguration performs the same
    // script lookup with getSdk before a run.
    assert sdk != null;
    final String module = config.getGemName();
    final String scriptPath = config.getExecutableName();
    String scriptFullPath = RubyGemExecutionContext.getScriptPath(sdk, config.getModule(), module, scriptPath);

    // When the executable cannot be resolved, the default command line is returned without a
    // script or arguments.
    if (scriptFullPath != null) {
      final GeneralCommandLine commandLine = data.getCommandLine();
      final ParamsGroup runnerParamsGroup =
        addExecutionScriptGroup(GEM_COMMAND_RUNNER_ID, data, commandLine, scriptFullPath, sdk, config.getModule());
      // The configuration's setter turns null into an empty string, so the isEmpty check is
      // enough. Non-empty arguments are split and added to the runner group after the script.
      String arguments = config.getExecutableArguments();
      if (!arguments.isEmpty()) {
        runnerParamsGroup.addParameters(MergingCommandLineArgumentsProvider.stringToArguments(arguments));
      }
    }
    return data;
  }
}
