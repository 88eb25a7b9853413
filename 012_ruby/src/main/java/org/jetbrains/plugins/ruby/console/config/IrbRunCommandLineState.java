/*
 * Turns an IRB-style run configuration into a Ruby command line and a console for it. The
 * constructor installs an IrbConsoleBuilder for the configuration, and createAndAttachConsole
 * takes a new view from it and attaches it to the process. createRunCommandLine starts from the
 * default Ruby command line and may disable Spring. It puts a "-r" of the console config script at
 * the front, then adds the script to launch with its arguments. The process handler comes from the
 * runner's console variant.
 */
package org.jetbrains.plugins.ruby.console.config;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Objects;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.console.IrbUtil;
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;

public final class IrbRunCommandLineState extends RubyAbstractCommandLineState {
  /**
   * Named groups keep the config preload and the launched script apart in the parameter list.
   */
  private static final @NonNls String CONSOLE_CONFIG_PARAMS_GROUP_ID = "ruby.console.config";
  private static final @NonNls String IRB_PARAMS_GROUP_ID = "ruby.irb.run.script";

  IrbRunCommandLineState(@NotNull IrbRunConfiguration configuration, @NotNull ExecutionEnvironment env) {
    super(configuration, env, true);
    IrbRunConfiguration config = getConfig();
    setConsoleBuilder(new IrbConsoleBuilder(config.getProject(), config));
  }

  @Override
  public IrbRunConfiguration getConfig() {
    return (IrbRunConfiguration)super.getConfig();
  }

  @Override
  public @NotNull ConsoleView createAndAttachConsole(@NotNull Project project,
                                                     @NotNull ProcessHandler processHandler,
                                                     @NotNull Executor executor) {
    ConsoleView consoleView = getConsoleBuilder().getConsole();
    consoleView.attachToProcess(processHandler);
    return consoleView;
  }

  @Override
  protected RubyCommandLineData createRunCommandLine() throws ExecutionException {
    IrbRunConfiguration config = getConfig();
    Sdk sdk = config.getSdk();
    // Preconditions: the configuration has an SDK and a concrete console type rather than NOT_SET.
    LOG.assertTrue(sdk != null);
    IrbConsoleType consoleType = config.getConsoleType();
    LOG.assertTrue(consoleType != IrbConsoleType.NOT_SET);

    final RubyCommandLineData commandLineData = createDefaultCommandLine(config, getRunnerId());
    commandLineData.putUserData(RubyCommandLineData.DEBUG_CONSOLE_ALLOWED_KEY, Boolean.TRUE);
    final RubyCommandLine commandLine = commandLineData.getCommandLine();
    // Spring is switched off in the child environment unless this registry key, false by default,
    // turns it on.
    if (!Registry.is("rubymine.rails.console.use.spring", false)) {
      SpringUtil.disableSpring(commandLine.getEnvironment());
    }

    if (Registry.is("ruby.preconfigure.consoles", true)) {
      // On by default; requireNonNull throws when no config script is found for this SDK, module
      // and type.
      String consoleConfig = Objects.requireNonNull(IrbUtil.getConsoleConfig(sdk, config.getModule(), consoleType));

      // Index 0 places "-r <config>" at the front of the parameter list, ahead of the script group
      // added below.
      commandLine.getParametersList().addParamsGroupAt(0, CONSOLE_CONFIG_PARAMS_GROUP_ID).addParameters("-r", consoleConfig);
    }

    String scriptPath = config.getScriptPath().trim();
    // A non-blank script path wins. Otherwise the type's default from IrbUtil is used, or an empty
    // string when there is none. Example: a path of "  " trims to empty, so for PRY the default
    // pry executable is used.
    String executablePath = StringUtil.defaultIfEmpty(scriptPath, StringUtil.notNullize(IrbUtil.getDefaultExecutable(consoleType)));
    addExecutionScriptGroup(IRB_PARAMS_GROUP_ID, commandLineData, commandLine, executablePath)
      .addParametersString(config.getScriptArgs());
    return commandLineData;
  }

  @Override
  protected @NotNull ProcessHandler createOSProcessHandler(@NotNull RubyRunner runner, @NotNull RubyCommandLine commandLine) throws ExecutionException {
    // Uses the runner's console process handler rather than the plain OS one.
    return runner.createConsoleProcessHandler(commandLine);
  }
}
