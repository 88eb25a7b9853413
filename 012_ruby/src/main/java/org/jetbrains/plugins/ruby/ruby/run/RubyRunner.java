package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Pair;
import com.intellij.util.PathMappingSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyCommandLineExecutionContext;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;

import java.util.List;
import java.util.Map;

/**
 * Starts Ruby processes on the machine an SDK lives on: builds their command lines, runs them and maps paths and
 * ports between that machine and this one.
 */
public interface RubyRunner {
  /**
   * Seconds a process run for its output may take.
   */
  int DEFAULT_EXECUTION_TIMEOUT = 60;

  /**
   * Null for a runner made for no module, as notNullFrom makes.
   */
  @Nullable Module getModule();

  @NotNull RubySdkSystemAccessor getSystemAccessor();

  /**
   * Only builds the command line; nothing starts until a process handler is made from it.
   */
  @NotNull RubyCommandLine createCommandLine(@NotNull RubyRunnerExecutionContext context);

  /**
   * Runs the context's command to its end, as the context's execution mode says, and returns what it printed.
   */
  @NotNull ProcessOutput execute(@NotNull RubyRunnerExecutionContext context) throws ExecutionException;

  /**
   * Runs the context's ready-made command line to its end, as the context's execution mode says.
   */
  @NotNull ProcessOutput execute(@NotNull RubyCommandLineExecutionContext context) throws ExecutionException;

  @NotNull ProcessHandler createProcessHandler(@NotNull RubyRunnerExecutionContext context, @Nullable String executionId)
    throws ExecutionException;

  @NotNull ProcessHandler createProcessHandler(@NotNull RubyCommandLine commandLine, @Nullable String executionId)
    throws ExecutionException;

  /**
   * The handler is made without an execution id.
   */
  @NotNull ProcessHandler createConsoleProcessHandler(@NotNull RubyCommandLine commandLine) throws ExecutionException;

  /**
   * One command that runs the given commands one after another, each only if the one before succeeded.
   */
  @NotNull List<String> getCommandsSequence(@NotNull List<String> @NotNull ... commands);

  @NotNull Map<String, String> getParentEnv();

  @NotNull String toSystemDependentName(@NotNull String path, @NotNull PathMappingSettings pathMappings);

  /**
   * The settings may be null.
   */
  @NotNull PathMappingSettings addDefaultMappings(@Nullable PathMappingSettings settings);

  @NotNull PathMappingSettings customizePathMappings(@NotNull PathMappingSettings mappings);

  /**
   * The debugger's port and the dispatcher's port (which child processes report to) as seen from both machines.
   */
  @NotNull Pair<PortForwarding, PortForwarding> getDebuggerForwardings() throws ExecutionException;

  /**
   * May add variables to the given environment.
   */
  void configureExtraPortsForMultiProcess(@NotNull RubyCommandLineData data, @NotNull Map<String, String> environment)
    throws ExecutionException;

  /**
   * The command run by the machine's shell, as a login and/or interactive shell when asked (so what the shell's
   * profile defines, such as a version manager's functions, is at hand).
   */
  @NotNull List<String> wrapWithShell(boolean login, boolean interactive, @NotNull String command);

  /** The runner of the SDK's machine, for no module in particular. */
  static @NotNull RubyRunner notNullFrom(@NotNull Sdk sdk) {
    // Null asks for the runner that belongs to no module.
    return RubySdkAdditionalData.notNullFrom(sdk).getRunner(null);
  }
}
