/*
 * Runs Ruby commands as processes on the local machine by filling in the local hooks of the shared
 * runner base class. Command lines built by the base class get Spring variables added and, on
 * macOS, /usr/local/bin appended to PATH. Processes start straight from the command line and are
 * wrapped in RubyProcessHandler, or in RubyConsoleProcessHandler for consoles. Because everything
 * is local, paths are not mapped, ports are not remapped, and the parent environment comes from
 * the IDE's own environment map. One shared instance serves calls without a module, while
 * getRunner builds a new runner for each module.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.PathMappingSettings;

import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.console.RubyConsoleProcessHandler;
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext;
import org.jetbrains.plugins.ruby.ruby.sdk.LocalRubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.utils.OSUtil;

public class RubyLocalRunner extends RubyAbstractRunner {
  /**
   * When this system property is set, it overrides the shell returned by getLinuxShellCommand;
   * computeWithEnforcedShell sets it and then clears it.
   */
  private static final String ENFORCE_SHELL_PROPERTY_KEY = "rubymine.enforce.test.shell";
  /**
   * Shared runner for calls with no module, built at class load with the local system accessor.
   */
  private static final RubyLocalRunner ourInstance = new RubyLocalRunner(null);

  protected RubyLocalRunner(@Nullable final Module module) {
    this(module, LocalRubySdkSystemAccessor.getInstance());
  }

  public RubyLocalRunner(@Nullable Module module, @NotNull RubySdkSystemAccessor systemAccessor) {
    super(module, systemAccessor);
  }

  @Override
  @NotNull
  protected ProcessHandler createProcessHandlerInner(@NotNull RubyCommandLine commandLine,
                                                     @Nullable String executionId) throws ExecutionException {
    // The process is started here, before its handler exists; executionId is passed through to the
    // handler unchanged.
    return RubyProcessHandler.createProcessHandler(commandLine.createProcess(), commandLine, executionId);
  }

  @NotNull
  @Override
  protected ProcessHandler processProcessHandler(@NotNull ProcessHandler processHandler, @Nullable String executionId) {
    // The missing-gems adapter needs a module, so the shared module-less runner skips it.
    if (myModule != null)
      BundlerMissingGemsProcessAdapter.Companion.attach(processHandler, myModule, executionId);
    return super.processProcessHandler(processHandler, executionId);
  }

  @Override
  @NotNull
  public RubyCommandLine createCommandLine(@NotNull RubyRunnerExecutionContext context) {
    RubyCommandLine commandLine = super.createCommandLine(context);
    // SpringUtil receives the command line's live environment map, so any entries it adds reach
    // the launched process.
    SpringUtil.customizeSpring(myModule, commandLine.getEnvironment());

    if (SystemInfo.isMac) addHomeBrewToPath(commandLine);
    return commandLine;
  }

  protected void addHomeBrewToPath(@NotNull RubyCommandLine commandLine) {
    // The current PATH value, which may be null, is handed to OSUtil together with /usr/local/bin,
    // and the result replaces the entry.
    final String PATH_KEY = OSUtil.getPathEnvVariableName();
    final String path = commandLine.getEnvironment().get(PATH_KEY);
    commandLine.getEnvironment().put(PATH_KEY, OSUtil.appendToPATHenvVariable(path, "/usr/local/bin"));
  }

  @Override
  @NotNull
  public Map<String, String> getParentEnv() {
    // Snapshot of the IDE's environment from EnvironmentUtil; passParentEnv copies it into command
    // lines.
    return EnvironmentUtil.getEnvironmentMap();
  }

  /**
   * Disables the default parent environment of the command line and,
   * if requested, copies the parent environment into it explicitly.
   *
   * @param passParentEnvs whether the parent environment should be passed
   * @param cmdLine        command line that environment map should
   *                       be applied on
   */
  @Override
  protected void passParentEnv(boolean passParentEnvs, @NotNull GeneralCommandLine cmdLine) {
    // Setting NONE first stops the platform from merging its own parent environment at launch. The
    // only inherited variables are then those copied from getParentEnv, and with passParentEnvs
    // false the process sees only variables set on the command line.
    cmdLine.withParentEnvironmentType(GeneralCommandLine.ParentEnvironmentType.NONE);
    if (passParentEnvs) {
      cmdLine.getEnvironment().putAll(getParentEnv());
    }
  }

  @Override
  @NotNull
  public String toSystemDependentName(@NotNull String path, @NotNull PathMappingSettings pathMappings) {
    // Local paths need no mapping, so pathMappings is ignored and only separators are converted
    // for the current OS.
    return FileUtil.toSystemDependentName(path);
  }

  @Override
  @NotNull
  public PathMappingSettings addDefaultMappings(@Nullable PathMappingSettings settings) {
    // Ignores the given settings and returns a fresh, empty mapping.
    return new PathMappingSettings();
  }

  @Override
  protected int @NotNull [] findAvailableRemotePorts(int @NotNull [] localPorts) {
    // no need to remap
    return localPorts;
  }

  @Override
  @NotNull
  protected ProcessHandler createConsoleProcessHandlerInner(@NotNull RubyCommandLine commandLine) throws ExecutionException {
    // The process starts before the handler is built; the handler receives it, the command string
    // and the flag set through withBlockingRead.
    return new RubyConsoleProcessHandler(
      commandLine.createProcess(),
      commandLine.getCommandLineString(),
      commandLine.isWithBlockingRead()
    );
  }

  @NotNull
  public static RubyLocalRunner getRunner(@Nullable final Module module) {
    // A null module reuses the shared instance, while every call with a module creates a new
    // runner, so module runners are never cached.
    return module == null ? ourInstance : new RubyLocalRunner(module);
  }

  @Override
  @NotNull
  protected String getLinuxShellCommand() {
    String enforcedShell = System.getProperty(ENFORCE_SHELL_PROPERTY_KEY);
    // Tries the enforced property first, then the SHELL variable, then bash; with no property and
    // SHELL=/bin/zsh the result is /bin/zsh.
    return enforcedShell != null ? enforcedShell : Objects.requireNonNullElse(System.getenv("SHELL"), "bash");
  }

  @TestOnly
  public static <T> T computeWithEnforcedShell(@NotNull String shell, @NotNull Supplier<T> supplier) {
    // The property lives only while the supplier runs and is cleared in finally, even on
    // exception. Being JVM-wide, it is visible to other threads meanwhile, and any earlier value
    // is removed rather than restored.
    System.setProperty(ENFORCE_SHELL_PROPERTY_KEY, shell);
    try {
      return supplier.get();
    }
    finally {
      System.clearProperty(ENFORCE_SHELL_PROPERTY_KEY);
    }
  }
}
