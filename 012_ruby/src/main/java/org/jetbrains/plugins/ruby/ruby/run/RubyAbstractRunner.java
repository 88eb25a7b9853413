/*
 * Shared base for runners: turns a run context into a RubyCommandLine, patches that line just
 * before a process is built, and collects the output of runs. createCommandLine copies the
 * context's settings onto the line and stores the context in the line's user data. The handler
 * methods call patchCommandLine, which reads that context back and clears it, then pass the line
 * to the subclass factory and on to processProcessHandler. execute attaches an output-capturing
 * listener and runs the process through the platform execution helper. Subclasses decide how
 * processes and consoles are made, how the parent environment is passed, which remote ports are
 * used and which shell runs.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionHelper;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessAdapter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.execution.ParametersListUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyAbstractExecutionContext;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyCommandLineExecutionContext;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What every runner shares: a command line made from a context, process handlers made by the subclass, output
 * collected as the context's execution mode says.
 */
public abstract class RubyAbstractRunner implements RubyRunner {
  /** The context a command line was made from, until its process is built. */
  private static final Key<RubyRunnerExecutionContext> CONTEXT_KEY = Key.create("RubyAbstractRunner.context");

  /**
   * Null when running for no module; patchCommandLine uses it to find the Gemfile and the bundle
   * script.
   */
  protected final @Nullable Module myModule;
  private final @NotNull RubySdkSystemAccessor mySystemAccessor;

  protected RubyAbstractRunner(@Nullable Module module, @NotNull RubySdkSystemAccessor systemAccessor) {
    myModule = module;
    mySystemAccessor = systemAccessor;
  }

  @Override
  public @Nullable Module getModule() {
    return myModule;
  }

  @Override
  public @NotNull RubySdkSystemAccessor getSystemAccessor() {
    return mySystemAccessor;
  }

  /**
   * Receives a command line that patchCommandLine has already changed.
   */
  protected abstract @NotNull ProcessHandler createProcessHandlerInner(@NotNull RubyCommandLine commandLine, @Nullable String executionId)
    throws ExecutionException;

  protected abstract @NotNull ProcessHandler createConsoleProcessHandlerInner(@NotNull RubyCommandLine commandLine)
    throws ExecutionException;

  /**
   * Called in createCommandLine before the context's extra variables are put in the environment,
   * so those extra variables replace any entries with the same names.
   */
  protected abstract void passParentEnv(boolean passParentEnvs, @NotNull GeneralCommandLine cmdLine);

  /**
   * Must return remote ports matched by index to the given local ports; getDebuggerForwardings
   * reads indexes 0 and 1.
   */
  protected abstract int @NotNull [] findAvailableRemotePorts(int @NotNull [] localPorts) throws ExecutionException;

  /**
   * The POSIX shell used by getCommandsSequence on non-Windows systems and always by
   * wrapWithShell.
   */
  protected abstract @NotNull String getLinuxShellCommand();

  /**
   * Lets a subclass wrap or watch a handler it made; the handler is returned as it is here.
   */
  protected @NotNull ProcessHandler processProcessHandler(@NotNull ProcessHandler processHandler, @Nullable String executionId) {
    return processHandler;
  }

  @Override
  public @NotNull RubyCommandLine createCommandLine(@NotNull RubyRunnerExecutionContext context) {
    RubyCommandLine commandLine = new RubyCommandLine(this, context.isAskForSudo());
    commandLine.withPty(context.isAllocatePty());
    commandLine.withAddBundleExec(context.isAddBundleExec());
    commandLine.setExePath(context.getExecutablePath());
    commandLine.addParameters(context.getExecutableArguments().getList());
    String workingDir = context.getWorkingDirPath();
    if (workingDir != null) {
      commandLine.setWorkDirectory(new File(workingDir));
    }
    // Order matters: the parent environment choice, then the extra variables, then the context's
    // own preprocessing, which sees the complete line and may change it.
    passParentEnv(context.isWithParentEnv(), commandLine);
    commandLine.getEnvironment().putAll(context.getAdditionalEnvs());
    context.preprocessCommandLine(commandLine);
    // Kept so that patchCommandLine can find the SDK and path mappings. A command line built any
    // other way carries no context and is left unpatched.
    commandLine.putUserData(CONTEXT_KEY, context);
    return commandLine;
  }

  /**
   * Before the process is built: a configuration's run (a command line with its data) goes through the SDK's
   * {@code bundle exec} with the module's Gemfile unless it is told not to, then the SDK's version manager wraps the
   * command if its context asks for it.
   */
  private void patchCommandLine(@NotNull RubyCommandLine commandLine) throws ExecutionException {
    RubyRunnerExecutionContext context = commandLine.getUserData(CONTEXT_KEY);
    Sdk sdk = context == null ? null : context.getRubySdk();
    if (sdk == null) return;
    // Cleared before patching, so a line passed to a second handler method returns early and is
    // not given bundle exec or wrapped a second time. With no SDK, the context stays in place.
    commandLine.putUserData(CONTEXT_KEY, null);
    if (commandLine.isAddBundleExec() && commandLine.getCommandLineData() != null) {
      VirtualFile gemfile = BundlerUtil.getGemfile(myModule);
      // Bundler is used only when the module has a Gemfile and the SDK has a bundle script.
      String bundle = gemfile == null ? null : BundlerUtil.getBundlerScriptPath(sdk, myModule);
      if (bundle != null) {
        // the interpreter runs the bundle script, which runs the command: ruby <bundle> exec ruby <args>
        for (String parameter : List.of(commandLine.getExePath(), "exec", bundle)) commandLine.getParametersList().prepend(parameter);
        BundlerUtil.addBundlerEnvironment(commandLine.getEnvironment(), sdk, myModule, gemfile);
      }
    }
    // The context is non-null here, because a null SDK already returned. The version manager
    // receives the line after bundling, so it also wraps bundle exec.
    if (context.isPatchWithVersionManager()) {
      RubyVersionManagerHandler.patchCommandLine(this, commandLine, commandLine.getEnvironment(), context.getAdditionalEnvs(), sdk,
                                                 addDefaultMappings(context.getPathMappings()));
    }
  }

  @Override
  public @NotNull ProcessHandler createProcessHandler(@NotNull RubyRunnerExecutionContext context, @Nullable String executionId)
    throws ExecutionException {
    return createProcessHandler(createCommandLine(context), executionId);
  }

  @Override
  public @NotNull ProcessHandler createProcessHandler(@NotNull RubyCommandLine commandLine, @Nullable String executionId)
    throws ExecutionException {
    patchCommandLine(commandLine);
    // Patching comes before the subclass factory, so the factory sees the final command.
    return processProcessHandler(createProcessHandlerInner(commandLine, executionId), executionId);
  }

  @Override
  public @NotNull ProcessHandler createConsoleProcessHandler(@NotNull RubyCommandLine commandLine) throws ExecutionException {
    patchCommandLine(commandLine);
    // Console handlers carry no execution id.
    return processProcessHandler(createConsoleProcessHandlerInner(commandLine), null);
  }

  @Override
  public @NotNull ProcessOutput execute(@NotNull RubyRunnerExecutionContext context) throws ExecutionException {
    return execute(createCommandLine(context), context);
  }

  @Override
  public @NotNull ProcessOutput execute(@NotNull RubyCommandLineExecutionContext context) throws ExecutionException {
    return execute(context.getCommandLine(), context);
  }

  private @NotNull ProcessOutput execute(@NotNull RubyCommandLine commandLine, @NotNull RubyAbstractExecutionContext<?> context)
    throws ExecutionException {
    ProcessHandler handler = createProcessHandler(commandLine, context.getExecutionID());
    // Attached before the process runs, so the adapter is in place for all of its output.
    CapturingProcessAdapter adapter = new CapturingProcessAdapter();
    handler.addProcessListener(adapter);
    if (context.getExecutionMode().getProcessListener() != null) {
      handler.addProcessListener(context.getExecutionMode().getProcessListener());
    }
    Project project = context.getProject();
    // Returns whatever the adapter has captured by the time executeExternalProcess returns under
    // the given execution mode.
    ExecutionHelper.executeExternalProcess(project, handler, context.getExecutionMode(), commandLine);
    return adapter.getOutput();
  }

  @Override
  public @NotNull List<String> getCommandsSequence(@NotNull List<String> @NotNull ... commands) {
    List<String> joined = new ArrayList<>();
    for (List<String> command : commands) {
      // Empty commands are skipped, so && never doubles. Example: [a], [], [b, c] join to a && b
      // c.
      if (command.isEmpty()) continue;
      if (!joined.isEmpty()) joined.add("&&");
      joined.addAll(command);
    }
    // On Windows the pieces go unquoted after cmd /c.
    if (getSystemAccessor().isWindows()) {
      List<String> result = new ArrayList<>(List.of("cmd", "/c"));
      result.addAll(joined);
      return result;
    }
    // && stays bare so the shell reads it as an operator; every other piece is quoted for POSIX,
    // and the whole script becomes the single argument after -c.
    String script = ParametersListUtil.join(joined, arg -> "&&".equals(arg) ? arg : com.intellij.execution.CommandLineUtil.posixQuote(arg));
    return new ArrayList<>(List.of(getLinuxShellCommand(), "-c", script));
  }

  @Override
  public @NotNull List<String> wrapWithShell(boolean login, boolean interactive, @NotNull String command) {
    // Example: login and interactive with command x give shell, -l, -i, -c, x; the command stays
    // one unquoted argument.
    List<String> result = new ArrayList<>(List.of(getLinuxShellCommand()));
    if (login) result.add("-l");
    if (interactive) result.add("-i");
    result.addAll(List.of("-c", command));
    return result;
  }

  @Override
  public @NotNull PathMappingSettings customizePathMappings(@NotNull PathMappingSettings mappings) {
    // Mappings are returned unchanged unless a subclass overrides this.
    return mappings;
  }

  @Override
  public @NotNull Pair<PortForwarding, PortForwarding> getDebuggerForwardings() throws ExecutionException {
    // Index 0 is for the debugger connection and index 1 for the dispatcher; the same indexes are
    // used for the remote ports.
    int[] localPorts = {findFreeLocalPort(), findFreeLocalPort()};
    int[] remotePorts = findAvailableRemotePorts(localPorts);
    // The debugger listens and this side connects to it; the dispatcher listens here and child processes connect.
    return Pair.create(PortForwarding.remoteToLocal(PortForwarding.LOCALHOST, localPorts[0], remotePorts[0]),
                       PortForwarding.localToRemote(localPorts[1], remotePorts[1]));
  }

  /**
   * No extra ports by default.
   */
  @Override
  public void configureExtraPortsForMultiProcess(@NotNull RubyCommandLineData data, @NotNull Map<String, String> environment)
    throws ExecutionException {
  }

  private static int findFreeLocalPort() throws ExecutionException {
    // Port 0 lets the operating system choose a free port on the loopback interface; the socket
    // closes on leaving the try block, and only the number is kept.
    try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
      return socket.getLocalPort();
    }
    catch (IOException e) {
      // The IOException becomes an ExecutionException that keeps it as the cause.
      throw new ExecutionException("No free port: " + e.getMessage(), e);
    }
  }
}
