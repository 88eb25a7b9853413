/*
 * Starts a command through the runner for an SDK and module, and shows it in a run console. The
 * command and the provider's environment go into an execution context; the runner turns that
 * context into a process handler; the options' listeners are attached; and the console opens under
 * the options' title. An ExecutionException at any of these steps is shown in an error dialog and
 * turns into a null result.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.RunContentExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext;

/**
 * Runs a command on the machine of an SDK and shows its output in a console.
 */
public final class ConsoleRunner {
  /**
   * Only static helpers; never instantiated.
   */
  private ConsoleRunner() {
  }

  /**
   * Runs the provider's arguments as the whole command; null when it could not be started (the
   * user is told why).
   */
  @Nullable
  public static ProcessHandler run(@NotNull ConsoleRunnerOptions options, @NotNull RubyCommandLineArgumentsProvider provider, @NotNull Sdk sdk) {
    return run(options, provider, sdk, Arrays.asList(provider.getArguments()));
  }

  /**
   * Takes the command separately, so a caller may run a command other than the provider's
   * arguments while keeping the provider's environment settings.
   */
  @Nullable
  static ProcessHandler run(@NotNull ConsoleRunnerOptions options, @NotNull RubyCommandLineArgumentsProvider provider, @NotNull Sdk sdk,
                            @NotNull List<String> command) {
    try {
      return start(options, provider, sdk, command);
    }
    catch (ExecutionException e) {
      RunnerUtil.showExecutionErrorDialog(e);
      return null;
    }
  }

  @NotNull
  private static ProcessHandler start(@NotNull ConsoleRunnerOptions options, @NotNull RubyCommandLineArgumentsProvider provider, @NotNull Sdk sdk,
                                      @NotNull List<String> command) throws ExecutionException {
    // Module and working directory come from the options; the extra variables, and whether the
    // parent environment is inherited, come from the provider.
    RubyRunnerExecutionContext context = RubyRunnerExecutionContext.create(sdk, command)
      .withModule(options.getModule())
      .withWorkingDirPath(options.getWorkingDirectory())
      .withAdditionalEnvs(provider.getAdditionalEnvs())
      .withParentEnv(provider.passParentEnvs());
    // The handler is created with no execution id.
    ProcessHandler handler = RunnerUtil.getRunner(sdk, options.getModule()).createProcessHandler(context, null);
    // Attached before the console executor runs, so they are in place when the executor starts the
    // process.
    for (ProcessListener listener : options.getProcessListeners()) {
      handler.addProcessListener(listener);
    }
    new RunContentExecutor(options.getModule().getProject(), handler).withTitle(options.getTitle()).run();
    // The handler is returned so the caller can watch or stop the process.
    return handler;
  }
}
