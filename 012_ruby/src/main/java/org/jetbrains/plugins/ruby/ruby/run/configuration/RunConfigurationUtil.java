/*
 * Validation, conversion and setup helpers for Ruby run configurations. The checks throw
 * RuntimeConfigurationError with a bundle message on bad input: working directory, SDK, IP address
 * and port. Other helpers prepare the process: they set RAILS_ENV, add load-path flags and port
 * forwardings, and expose the launcher command line through an environment variable. When a
 * configuration has no working directory, the private suggest* chain picks one from the file, its
 * module, the Rails facet and the project. executeConfiguration selects a configuration and starts
 * it with the default Run executor.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Platform;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.ide.scratch.ScratchUtil;
import com.intellij.openapi.application.Experiments;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.PortForwarding;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.settings.RSupportPerModuleSettings;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public final class RunConfigurationUtil {
  /**
   * Receives the debug messages that record which working directory was suggested for a file.
   */
  private static final Logger LOG = Logger.getInstance(RunConfigurationUtil.class);

  /**
   * Id of the parameter group that includeUserDefinedLoadPathRoots creates at the front of the
   * interpreter parameters to hold the -I flags.
   */
  @NonNls @NotNull
  public static final String LOAD_PATH_ROOTS_PARAMS_GROUP_ID = "ruby.load.path.roots";

  private RunConfigurationUtil() {
  }

  public static RunnerAndConfigurationSettings createSettings(Project project, ConfigurationFactory factory, final String name) {
    return RunManager.getInstance(project).createConfiguration(name, factory);
  }

  /**
   * Joins with single spaces and adds no quoting, so an argument that contains a space cannot be
   * told apart afterwards; argsToString joins through ParametersList instead.
   */
  public static String collectArguments(String[] args) {
    return StringUtil.join(args, " ");
  }

  public static void inspectWorkingDirectory(boolean allowEmptyWorkDir,
                                             AbstractRubyRunConfigurationParams conf) throws RuntimeConfigurationError {
    inspectWorkingDirectory(allowEmptyWorkDir, conf.getWorkingDirectory());
  }

  private static void inspectWorkingDirectory(boolean allowEmptyWorkDir,
                                              @Nullable String workingDirectory) throws RuntimeConfigurationError {
    if (workingDirectory == null || workingDirectory.trim().isEmpty()) {
      if (allowEmptyWorkDir) {
        throw new RuntimeConfigurationError(RBundle.message("run.configuration.working.directory.not.specified"));
      }
    }
    else {
      // Only reached for a non-blank path; it must both exist and be a directory, so a path naming
      // a regular file fails the second check.
      File workDir = new File(workingDirectory);
      if (!workDir.exists()) {
        throw new RuntimeConfigurationError(RBundle.message("run.configuration.working.directory.not.exists"));
      }
      if (!workDir.isDirectory()) {
        throw new RuntimeConfigurationError(RBundle.message("run.configuration.working.directory.error"));
      }
    }
  }

  public static void inspectSDK(AbstractRubyRunConfiguration conf) throws RuntimeConfigurationError {
    // The checks run in order, and each one assumes the one before it passed: a missing SDK, then
    // a non-Ruby SDK, then an SDK whose interpreter cannot be found under its home path.
    Sdk sdk = conf.getSdk();
    if (sdk == null) {
      throw new RuntimeConfigurationError(RBundle.message("jdk.no.specified"));
    }
    if (!RubySdkUtil.isRubySDK(sdk)) {
      throw new RuntimeConfigurationError(RBundle.message("jdk.type.incorrect"));
    }
    if (!RubySdkUtil.isRubyInterpreterExist(sdk)) {
      throw new RuntimeConfigurationError(RBundle.message("sdk.error.home.path.doesnt.exists", sdk.getHomePath(), sdk));
    }
  }

  public static void setRailsDefaultTestEnvironment(@NotNull AbstractRubyRunConfiguration conf,
                                                    @Nullable Module module) {
    setRailsTestEnvironment(conf, module, "test");
  }

  public static void setRailsTestEnvironment(@NotNull AbstractRubyRunConfigurationParams conf,
                                             @Nullable Module module,
                                             @NotNull String envName) {
    // Only modules with Rails support get RAILS_ENV. putIfAbsent keeps a value the user already
    // set, so "development" stays even though this requests "test".
    if ((module != null) && (RailsFacetUtil.hasRailsSupport(module))) {
      final Map<String, String> envs = conf.getEnvs();
      envs.putIfAbsent("RAILS_ENV", envName);
    }
  }

  /**
   * A null or non-numeric string also raises NumberFormatException, so "abc" or null both return
   * errorValue. An out-of-int-range value such as "3000000000" does too.
   */
  public static int getIntByString(String value, int errorValue) {
    try {
      return Integer.valueOf(value);
    }
    catch (NumberFormatException e) {
      return errorValue;
    }
  }

  /**
   * Reverse of getIntByString. With errorValue -1 and errorString "", a value of -1 gives "" and
   * 8080 gives "8080".
   */
  public static String getStringByInt(int value, int errorValue, String errorString) {
    return value != errorValue ? String.valueOf(value) : errorString;
  }

  public static void executeConfiguration(@NotNull RunManager runManager,
                                          @NotNull RunnerAndConfigurationSettings confSettings,
                                          @Nullable ProgramRunner.Callback executionCallback) {
    // Selecting first makes the started configuration the current one in the run configurations
    // list, even when building the environment then fails.
    runManager.setSelectedConfiguration(confSettings);

    ExecutionEnvironment environment;
    try {
      environment = ExecutionEnvironmentBuilder.create(DefaultRunExecutor.getRunExecutorInstance(), confSettings).build(executionCallback);
    }
    catch (ExecutionException ignored) {
      // A failure while building the environment ends the call silently; only failures raised by
      // the runner itself reach the user as an error dialog.
      return;
    }

    try {
      environment.getRunner().execute(environment);
    } catch (ExecutionException e) {
      Messages.showErrorDialog(confSettings.getConfiguration().getProject(), e.getMessage(), ExecutionBundle.message("error.common.title"));
    }
  }

  @NotNull
  public static String argsToString(String @NotNull [] args) {
    return ParametersList.join(args);
  }

  public static void writeLauncherArgsToEnv(@NotNull RubySdkSystemAccessor accessor,
                                            @NotNull Map<String, String> envMap,
                                            @NotNull GeneralCommandLine commandLine) {
    // The command line is rendered with the quoting and separators of the SDK's platform, not the
    // IDE's host. This matters when the SDK is reached through a system accessor that reports
    // Windows.
    final Platform platform = accessor.isWindows() ? Platform.WINDOWS : Platform.UNIX;
    envMap.put("INTELLIJ_IDEA_RUN_CONF_LAUNCHER_CMDLINE", commandLine.getPreparedCommandLine(platform));
  }

  public static void addPortForwarding(@NotNull RubyCommandLineData data, @NotNull PortForwarding forwarding) {
    //noinspection unchecked
    Collection<PortForwarding> portForwardings = data.getUserData(RubyCommandLineData.PORT_FORWARDING_KEY);

    // The list is created on first use and always stored back, so later calls append to the same
    // collection held in the data's user data.
    if (portForwardings == null) {
      portForwardings = new ArrayList<>();
    }

    portForwardings.add(forwarding);

    data.putUserData(RubyCommandLineData.PORT_FORWARDING_KEY, portForwardings);
  }

  static void includeUserDefinedLoadPathRoots(@NotNull RubyCommandLine cmdLine, @Nullable Module module) {
    // Does nothing unless the experimental feature is on. A null module or missing Ruby settings
    // also adds nothing.
    if (!Experiments.getInstance().isFeatureEnabled("ruby.include.user.defined.loadpath.roots")) return;

    final RSupportPerModuleSettings moduleSettings =
      ObjectUtils.doIfNotNull(module, RModuleUtil.getInstance()::getRubyModuleSettings);

    if (moduleSettings != null) {
      ParametersList parameters = cmdLine.getParametersList();
      // Index 0 places the group before every other interpreter parameter, so the -I flags precede
      // the script name. A load path "lib" becomes "-Ilib", and one flag is produced per
      // configured path.
      parameters
        .addParamsGroupAt(0, LOAD_PATH_ROOTS_PARAMS_GROUP_ID)
        .addParameters(ContainerUtil.map(moduleSettings.getLoadPaths(), loadPath -> "-I".concat(loadPath)));
    }
  }

  public static void setRailsWorkingDirectoryIfNecessary(@NotNull AbstractRubyRunConfigurationParams runConfig,
                                                         @NotNull VirtualFile file,
                                                         @NotNull Project project,
                                                         @Nullable Module module) {
    // A null base directory name makes the suggestion use the file's content root unless the
    // module has Rails support.
    setWorkingDirectoryIfNecessary(runConfig, file, project, module, null);
  }

  public static void setRspecWorkingDirectoryIfNecessary(@NotNull AbstractRubyRunConfigurationParams runConfig,
                                                         @NotNull VirtualFile file,
                                                         @NotNull Project project,
                                                         @Nullable Module module) {
    setWorkingDirectoryIfNecessary(runConfig, file, project, module, "spec");
  }

  public static void setCucumberWorkingDirectoryIfNecessary(@NotNull AbstractRubyRunConfigurationParams runConfig,
                                                            @NotNull VirtualFile file,
                                                            @NotNull Project project,
                                                            @Nullable Module module) {
    setWorkingDirectoryIfNecessary(runConfig, file, project, module, "features");
  }

  private static void setWorkingDirectoryIfNecessary(@NotNull AbstractRubyRunConfigurationParams runConfig,
                                                     @NotNull VirtualFile file,
                                                     @NotNull Project project,
                                                     @Nullable Module module,
                                                     @Nullable String baseDirName) {
    // A directory the user has already entered is never overwritten; only an empty or blank value
    // is replaced. The suggestion can itself be null.
    if (StringUtil.isEmptyOrSpaces(runConfig.getWorkingDirectory())) {
      String workDir = suggestWorkingDirectory(file, project, module, baseDirName);
      LOG.debug("Default working directory for running a file '",
                file.getPresentableUrl(),
                "' is set to: ",
                workDir);
      runConfig.setWorkingDirectory(workDir);
    }
  }

  @Nullable
  private static String suggestWorkingDirectory(@NotNull VirtualFile file,
                                                @NotNull Project project,
                                                @Nullable Module module,
                                                @Nullable String baseDirName) {
    // Scratch files and calls without a module fall back to the project-wide suggestion. Otherwise
    // the Rails facet wins over the base-directory lookup, so a Rails module uses its app home
    // even for spec or features files.
    if (module != null && !ScratchUtil.isScratch(file)) {
      if (RailsFacetUtil.hasRailsSupport(module)) {
        return suggestWorkingDirectoryForRailsApp(module);
      }
      else if (baseDirName == null) {
        return suggestWorkingDirectoryForFileAndModule(file, module);
      }
      else {
        final String workDir = suggestWorkingDirectoryFromBaseDirectory(file, project, baseDirName);
        // When no directory is found for the base name, such as a spec file outside any "spec"
        // directory, the content root of the file is used instead.
        return workDir != null ? workDir : suggestWorkingDirectoryForFileAndModule(file, module);
      }
    }
    else {
      return suggestWorkingDirectoryForProject(project);
    }
  }

  @Nullable
  private static String suggestWorkingDirectoryForProject(@NotNull Project project) {
    LOG.debug("Suggesting a working directory for ", project);
    // Picks the first module with Ruby support and uses its first content root. Without such a
    // root the project base path is returned, which may be null.
    Module rubyModule = ArrayUtil.getFirstElement(RModuleUtil.getInstance().getAllModulesWithRubySupport(project));
    VirtualFile root = RModuleUtil.getInstance().getFirstContentRoot(rubyModule);
    return root != null ? root.getPath() : project.getBasePath();
  }

  @Nullable
  private static String suggestWorkingDirectoryForRailsApp(@NotNull Module module) {
    LOG.debug("Suggesting a working directory for Rails app in ", module);
    return RailsFacetUtil.getRailsAppHomeDirPath(module);
  }

  @Nullable
  private static String suggestWorkingDirectoryFromBaseDirectory(@NotNull VirtualFile file,
                                                                 @NotNull Project project,
                                                                 @NotNull String baseDirName) {
    LOG.debug("Suggesting a working directory for ", file, " based on directory '", baseDirName, "'");
    final VirtualFile baseDir = VirtualFileUtil.findAncestorByName(file, baseDirName, project);
    // The working directory is the directory one level above the one found for the base name. For
    // "spec", that is the directory holding the spec folder, not the spec folder itself.
    final VirtualFile baseDirParent = VirtualFileUtil.getDirectAncestor(baseDir, project);
    return baseDirParent != null ? baseDirParent.getPath() : null;
  }

  @Nullable
  private static String suggestWorkingDirectoryForFileAndModule(@NotNull VirtualFile file, @NotNull Module module) {
    LOG.debug("Suggesting a working directory for ", file, " inside ", module);
    // The content root is looked up in the project's file index, so a file outside every content
    // root falls back to the project base path.
    final VirtualFile contentRoot = ProjectFileIndex.getInstance(module.getProject()).getContentRootForFile(file);
    return contentRoot != null ? contentRoot.getPath() : module.getProject().getBasePath();
  }

  public static void validateIpAddress(@NotNull final String ipAddress) throws RuntimeConfigurationError {
    final String msgKey = "run.configuration.script.ip.bad.format";
    StringTokenizer st = new StringTokenizer(ipAddress, ".", true);

    //some set of incorrectness
    if (st.countTokens() != 7) {
      throw new RuntimeConfigurationError(RBundle.message(msgKey));
    }
    //ip check
    checkNumberFormat(st.nextToken(), true, msgKey);
    checkPoint(st.nextToken());
    checkNumberFormat(st.nextToken(), true, msgKey);
    checkPoint(st.nextToken());
    checkNumberFormat(st.nextToken(), true, msgKey);
    checkPoint(st.nextToken());
    checkNumberFormat(st.nextToken(), true, msgKey);

  }

  public static void validatePort(@NotNull final String port) throws RuntimeConfigurationError {
    // The port must parse as an int from 0 to 65535 inclusive; "65536", "-1" and "" all raise the
    // port format error.
    checkNumberFormat(port, false, "run.configuration.script.port.bad.format");
  }

  private static void checkNumberFormat(@NotNull final String numberText,
                                        final boolean isByte,
                                        final String msgKey) throws RuntimeConfigurationError {
    int number;
    try {
      number = Integer.parseInt(numberText);
    }
    catch (NumberFormatException e) {
      throw new RuntimeConfigurationError(RBundle.message(msgKey));
    }
    // isByte selects the upper bound: 255 for an IP part, 65535 for a port. Negative numbers fail
    // either way, though parseInt accepts a leading sign.
    if (number < 0 || number > (isByte ? 255 : 65535)) {
      throw new RuntimeConfigurationError(RBundle.message(msgKey));
    }

  }

  private static void checkPoint(String token) throws RuntimeConfigurationError {
    if (!token.equals(".")) {
      throw new RuntimeConfigurationError(RBundle.message("run.configuration.script.ip.bad.format"));
    }
  }
}
