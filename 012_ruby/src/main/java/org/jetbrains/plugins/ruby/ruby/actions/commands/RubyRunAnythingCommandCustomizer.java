package org.jetbrains.plugins.ruby.ruby.actions.commands;

import com.intellij.execution.CommandLineUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.ide.actions.runAnything.commands.RunAnythingCommandCustomizer;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.application.Experiments;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.RubyAbstractRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.utils.OSUtil;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.ShimsBasedVersionManagerHandler;

/**
 * Makes commands similar to "rails console", "bundle exec rails g" work OOB. Patches with the version manager and also
 * wraps with a (login) shell to make Shell wrappers (bundle, rails etc.) available. Also sets the work directory.
 */
public final class RubyRunAnythingCommandCustomizer extends RunAnythingCommandCustomizer {
  private static final Logger LOG = Logger.getInstance(RubyRunAnythingCommandCustomizer.class);

  /**
   * Version-manager patching runs before shell wrapping so that the PATH it puts into the
   * environment is then moved into the shell command. The work directory is applied last, to the
   * line that is returned.
   */
  @Override
  public @NotNull GeneralCommandLine customizeCommandLine(@NotNull VirtualFile workDirectory,
                                                          @NotNull DataContext dataContext,
                                                          @NotNull GeneralCommandLine commandLine) {
    GeneralCommandLine wrappedCommandLine =
      patchOrWrapWithLoginShell(
        customizeWithVersionManagers(commandLine, PlatformCoreDataKeys.MODULE.getData(dataContext))
      );

    return wrappedCommandLine.withWorkDirectory(workDirectory.getPath());
  }

  /**
   * Rewrites the given line in place and returns it. For example, with SHELL=/bin/zsh and login
   * mode off, "rails console" becomes exe "/bin/zsh" with parameters ["-c", "rails console"].
   */
  private static @NotNull GeneralCommandLine patchOrWrapWithLoginShell(@NotNull GeneralCommandLine commandLine) {
    // Copied because the Windows branch returns an immutable List.of, and the shell command is
    // appended below.
    final List<String> shellCommands = new ArrayList<>(getShellCommand());

    // Shell is missing, so we'll just leave command as-is
    if (shellCommands.isEmpty()) {
      return commandLine;
    }


    // The list starts with the executable, so a plain "rails" line gives a list of size 1.
    final List<String> commandLineList = new ArrayList<>(commandLine.getCommandLineList(null));

    // Check if we run something like /bin/sh -c <command> and then just drop the first 2 arguments
    if (commandLineList.size() == 3 && "-c".equals(commandLineList.get(1)) && StringUtil.notNullize(commandLineList.get(0)).endsWith("sh")) {
      commandLineList.remove(0);
      commandLineList.remove(0);
    }

    // A lone element is used unquoted. Several are joined back through getCommandLineString, which
    // quotes arguments as needed.
    String command = commandLineList.size() > 1 ? new GeneralCommandLine(commandLineList).getCommandLineString() : commandLineList.remove(0);

    // The code below copies values from the environment to the startup command to have the environment variables
    // propagated later, after running the shell via a login command. We copy only the PATH variable,
    // putting the custom value before the existing PATH value
    final Map<String, String> environment = commandLine.getEnvironment();
    // Falls back to "PATH" when the OS helper gives no name.
    final String pathEnvVariableName = ObjectUtils.notNull(OSUtil.getPathEnvVariableName(), "PATH");
    final String customPathValue = environment.get(pathEnvVariableName);
    if (StringUtil.isNotEmpty(customPathValue)) {
      if (SystemInfo.isWindows) {
        // As for Windows, we do a trick, by putting paths from Customizers earlier in the PATH env. variable
        // of the final command line
        final String currentPathValue = EnvironmentUtil.getValue(pathEnvVariableName);
        if (StringUtil.isNotEmpty(currentPathValue)) {
          // If the IDE's own PATH is empty, the environment keeps the custom value alone.
          environment.put(pathEnvVariableName, customPathValue + ";" + currentPathValue);
        }
      } else {
        // patch the command adding 'export PATH=<custom path>:$PATH'
        command = "export PATH=" + customPathValue + ":$PATH && " + command;
        // remove the PATH variable from the environment
        environment.remove(pathEnvVariableName);
      }
    }

    // Prepended after the PATH export, so the final order is "unset GEM_HOME && unset GEM_PATH &&
    // export PATH=... && <command>".
    if (!SystemInfo.isWindows && RubyVersionManagerHandler.shouldRemoveGemHome(commandLine)) {
      // Unset GEM_HOME and GEM_PATH in the shell before running the command
      command = "unset GEM_HOME && unset GEM_PATH" + " && " + command;
    }

    // Now use shell command (probably with --login) followed by the actual command
    shellCommands.add(command);

    // The shell binary becomes the executable. Its flags and the command string replace every old
    // parameter, since those are already folded into the command.
    commandLine.setExePath(shellCommands.remove(0));

    final ParametersList parametersList = commandLine.getParametersList();
    parametersList.clearAll();
    parametersList.addAll(shellCommands);

    return commandLine;
  }

  /**
   * Returns the line unchanged for a remote SDK while the experiment is off, when there is no
   * version manager, or when a shims-based manager has no matching shim. The module may be null.
   */
  private static @NotNull GeneralCommandLine customizeWithVersionManagers(@NotNull GeneralCommandLine commandLine,
                                                                          @Nullable Module module) {
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (!Experiments.getInstance().isFeatureEnabled("ruby.run.anything.remote.sdk.enabled") &&
        RubyRemoteInterpreterManager.isRemoteSdk(sdk)) {
      return commandLine;
    }

    RubyVersionManagerHandler versionManagerHandler = RubyVersionManagerHandler.from(sdk);
    if (versionManagerHandler == null) {
      return commandLine;
    }

    if (versionManagerHandler.canRunArbitraryCommand()) {
      return doPatchWithVersionManager(sdk, commandLine);
    }

    if (versionManagerHandler instanceof ShimsBasedVersionManagerHandler) {
      Path shimsPath = ((ShimsBasedVersionManagerHandler)versionManagerHandler).computeShimsPath(sdk);
      String executablePath = commandLine.getExePath();
      String executableName = Paths.get(executablePath).getFileName().toString();
      // Check that we have a matching shim
      if (!Files.exists(shimsPath.resolve(executableName))) {
        return commandLine;
      }

      // Reduces the path to its bare name, e.g. "/usr/bin/rails" becomes "rails".
      commandLine.setExePath(executableName);
      return doPatchWithVersionManager(sdk, commandLine);
    }

    return commandLine;
  }

  /**
   * A patching failure is only logged, and the line is returned as it stands.
   */
  private static @NotNull GeneralCommandLine doPatchWithVersionManager(@NotNull Sdk sdk,
                                                                       @NotNull GeneralCommandLine commandLine) {
    final RubyAbstractRunner rubyRunner = (RubyAbstractRunner)RubyRunner.notNullFrom(sdk);
    try {
      RubyVersionManagerHandler.notNullFrom(sdk).doPatchCommandLine(rubyRunner,
                                                                    commandLine,
                                                                    commandLine.getEnvironment(), Collections.emptyMap(),
                                                                    sdk,
                                                                    rubyRunner.addDefaultMappings(null));
    }
    catch (ExecutionException e) {
      LOG.warn("Error patching command line for " + sdk, e);
    }

    return commandLine;
  }

  /**
   * Returns an empty list when SHELL is unset or not executable, and the caller then skips
   * wrapping. "--login" is added only when the registry flag is on, and never for csh or tcsh.
   */
  private static @NotNull List<String> getShellCommand() {
    if (SystemInfo.isWindows) {
      return List.of(CommandLineUtil.getWinShellName(), "/c");
    }

    String shell = EnvironmentUtil.getValue("SHELL");
    if (shell != null && new File(shell).canExecute()) {
      List<String> commands = new SmartList<>(shell);

      if (Registry.is("run.anything.bash.login.mode", false)) {
        if (!shell.endsWith("/tcsh") && !shell.endsWith("/csh")) {
          commands.add("--login");
        }
      }

      commands.add("-c");

      return commands;
    }
    return ContainerUtil.emptyList();
  }
}
