/*
 * Builds the process command line and console filters for a Zeus run configuration.
 * createRunCommandLine starts from the default Ruby command line. When the configuration has both
 * an SDK and a module and a Zeus executable is found for them, it adds a script group for that
 * executable and then the command name and the whitespace-split arguments. Console filters are the
 * base ones plus those added for the module's Zeus working directory, or for the project base path
 * when there is no module.
 */
package org.jetbrains.plugins.ruby.rails.preload.zeus;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;

public class ZeusCommandLineState extends RubyAbstractCommandLineState {

  /**
   * Group id passed to addExecutionScriptGroup for the executable and its parameters.
   */
  @NonNls private static final String ZEUS_RUNNER_ID = "ruby.zeus.runner";

  private final ZeusRunConfiguration myConfig;

  protected ZeusCommandLineState(final AbstractRubyRunConfiguration config,
                                 @NotNull ExecutionEnvironment environment) {
    super(config, environment, true);
    // Cached after super() so addParameters can read it; getConfig casts, so the configuration
    // passed in must be a ZeusRunConfiguration.
    myConfig = getConfig();
  }

  @Override
  public ZeusRunConfiguration getConfig() {
    return (ZeusRunConfiguration)super.getConfig();
  }

  @Override
  protected RubyCommandLineData createRunCommandLine() throws ExecutionException {
    final ZeusRunConfiguration config = getConfig();
    String runnerId = getRunnerId();
    RubyCommandLineData data = createDefaultCommandLine(config, runnerId);
    GeneralCommandLine commandLine = data.getCommandLine();

    Sdk sdk = config.getSdk();

    // If the SDK, the module or the executable is missing, the default command line is returned
    // with no Zeus parameters at all.
    if (sdk != null) {
      final Module module = config.getModule();
      final String zeusExecutable = ZeusUtil.getZeusExecutable(module, sdk);
      if (module != null && zeusExecutable != null) {
        ParamsGroup runnerParamsGroup =
          addExecutionScriptGroup(ZEUS_RUNNER_ID, data, commandLine, zeusExecutable, sdk, module);

        addParameters(runnerParamsGroup);
      }
    }
    return data;
  }

  private void addParameters(final ParamsGroup runnerParamsGroup) {

    final String commandName = myConfig.getCommandName();
    // The command name is added before any options, so it comes right after the executable in the
    // group.
    if (StringUtil.isNotEmpty(commandName)) {
      runnerParamsGroup.addParameter(commandName);
    }

    final String options = myConfig.getArguments();
    if (StringUtil.isNotEmpty(options)) {
      // Splitting is on runs of whitespace with no quote handling, e.g. "-e 'a b'" becomes -e, 'a
      // and b'; a leading space yields an empty first token, which is still added.
      final String[] paramArray = options.split("\\s+");
      for (String param : paramArray) {
        runnerParamsGroup.addParameter(param);
      }
    }
  }

  @Override
  public List<Filter> createConsoleMessageFilters() {
    final List<Filter> filters = super.createConsoleMessageFilters();

    final ZeusRunConfiguration config = getConfig();
    final Project project = config.getProject();
    final Module module = config.getModule();
    final String workingDir =
      module != null ? ZeusRunConfigurationType.ZeusRunConfigurationFactory.getWorkingDirectory(module) : project.getBasePath();

    addConsoleFilters(filters, project, config.getSdk(), workingDir);
    return filters;
  }
}
