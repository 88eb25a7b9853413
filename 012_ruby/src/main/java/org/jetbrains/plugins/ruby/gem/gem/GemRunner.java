/*
 * Runs the RubyGems `gem` command and Bundler for a Ruby SDK from the IDE. It finds the gem script
 * in the interpreter directory and builds argument lists from proxy settings, the prerelease
 * setting and the RubyGems version. There are three ways to launch. The first runs synchronously
 * through the SDK's runner and returns captured output (environment, list, query). The second uses
 * a process handler whose listener turns `gem install` output into a success flag and message. The
 * third opens a console tab (bundle, installInConsole). getGemExecutableName and checkPaths are
 * shared by most paths, and getCurrentHttpProxy feeds both the `--http-proxy` flag and Bundler's
 * HTTP_PROXY variable. The only mutable static state is a test flag that enables prerelease
 * lookups in unit-test mode.
 */
package org.jetbrains.plugins.ruby.gem.gem;

import com.google.common.collect.Lists;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionHelper;
import com.intellij.execution.ExecutionMode;
import com.intellij.execution.ExecutionModes;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.history.LocalHistory;
import com.intellij.history.LocalHistoryAction;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.remote.RemoteSdkException;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PlatformUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresEdt;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.io.URLUtil;
import com.intellij.util.net.HttpConfigurable;
import com.intellij.util.text.VersionComparatorUtil;

import java.io.Console;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemInstallCommandOptions;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.RubyGemsEnvironment;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsChangeWatcher;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.run.ConsoleRunner;
import org.jetbrains.plugins.ruby.ruby.run.ConsoleRunnerOptions;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.RubyAbstractRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyScriptRunner;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.ShimsBasedVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class GemRunner {

  /**
   * Starting message of install's result pair; the output listener treats it as "nothing reported
   * yet", so if no output line is recognized install returns (false, "Cancelled").
   */
  public static final String CANCELLED = "Cancelled";

  /**
   * Appended to install and uninstall commands when the SDK's gems are not marked user-local.
   */
  public static final String USER_INSTALL = "--user-install";

  private static final Logger LOG = Logger.getInstance(GemRunner.class);

  @NonNls
  private static final String GEM_EXECUTABLE_NAME = "gem";

  @NonNls
  private static final String GEMBAT_EXECUTABLE_NAME = "gem.bat";

  @NonNls
  private static final String JGEM_EXECUTABLE_NAME = "jgem";

  @NonNls
  private static final String IGEM_EXECUTABLE_NAME = "igem";

  @NonNls
  private static final String GEM19_EXECUTABLE_NAME = "gem19";

  @NonNls
  private static final String GEM1DOT9_EXECUTABLE_NAME = "gem1.9";

  @NonNls
  private static final String GEM18_EXECUTABLE_NAME = "gem18";

  @NonNls
  private static final String GEM1DOT8_EXECUTABLE_NAME = "gem1.8";

  @NonNls
  private static final String MACGEM_EXECUTABLE_NAME = "macgem";

  @NonNls
  private static final String ERROR = "ERROR: ";

  /**
   * Matched against a whole chomped output line, so "1 gem installed", "3 gems installed" and even
   * "gem installed" match, while "Successfully installed foo-1.0" does not.
   */
  @NonNls
  private static final Pattern INSTALLED = Pattern.compile("\\d*\\s*gem[s]?\\s*installed");

  /**
   * These signatures are substring tests on the SDK version string in getGemExecutableName, e.g.
   * "ruby 1.9.3" contains ".9"; the MacRuby one is checked against the lower-cased version.
   */
  private static final String RUBY19_VERSION_SIGNATURE = ".9";
  private static final String RUBY18_VERSION_SIGNATURE = ".8";
  private static final String MACRUBY_VERSION_SIGNATURE = "macruby";

  /**
   * Interpreter option placed before the gem script path; it is added only for SDKs accepted by
   * shouldUseStripNonRubyTextOption.
   */
  public static final String STRIP_NON_RUBY_CODE_OPTION = "-x";
  /**
   * Used as the timeout of `gem environment`; the list and query commands pass -1 instead.
   */
  public static final int GEM_PATH_TIMEOUT = 30; // 30 seconds
  /**
   * Group 1 is the bracketed path and group 2 the attribute word, e.g. "Invalid gemspec in
   * [/g/foo.gemspec]: invalid date format in specification: x" gives "/g/foo.gemspec" and "date".
   */
  private static final Pattern INVALID_GEMSPEC_PATTERN =
    Pattern.compile("Invalid gemspec in\\s\\[(.*)\\]: invalid (\\w+) format in specification.*");
  @NonNls
  private static final String BUNDLER_INTEGRATION_NOTIFICATION_GROUP_ID = "Bundler Integration";

  /**
   * In unit-test mode the prerelease flag is left out of list and query unless this is true; it is
   * changed only by runWithPrereleaseGemsAllowed.
   */
  private static boolean ALLOW_PRE_RELEASE_IN_TESTS = false;

  public static final String JRUBY_LOG_EXCEPTIONS_OPTION = "-Xlog.exceptions";

  /**
   * RubyGems versions that compare at or above this with VersionComparatorUtil use `gem search`;
   * lower ones use `gem query`.
   */
  private static final String RUBYGEMS_SEARCH_COMMAND_MIN_VERSION = "4.a";

  private GemRunner() {
  }

  /**
   * Convenience overload that passes a fresh AtomicBoolean(false), so the caller never sees
   * whether the run ended with a non-zero exit code.
   */
  @RequiresEdt
  public static void bundle(@Nullable Module module,
                            @NotNull Sdk sdk,
                            @Nullable String action,
                            @Nullable String customAction,
                            @Nullable VirtualFile customWorkingDirectory,
                            @Nullable Runnable postFlightAction,
                            @Nullable String additionalOptions) {
    ThreadingAssertions.assertEventDispatchThread();
    bundle(module, sdk, action, customAction, customWorkingDirectory, postFlightAction, new AtomicBoolean(false), additionalOptions);
  }

  /**
   * Chooses the script and action, builds the parameters and hands them to runBundler, which opens
   * a console tab; nothing runs if no script path is found.
   */
  @RequiresEdt
  public static void bundle(@Nullable Module module, @NotNull Sdk sdk, @Nullable String action,
                            @Nullable String customAction, @Nullable VirtualFile customWorkingDirectory,
                            @Nullable Runnable postFlightAction, @NotNull AtomicBoolean postFlightActionNewTab,
                            @Nullable String additionalOptions) {
    ThreadingAssertions.assertEventDispatchThread();
    String script;
    // With no action, the gem script itself is run with "bundle" or the custom action, e.g.
    // action=null and customAction=null give [<bin>/gem, "bundle"]; otherwise the Bundler script
    // runs the given action.
    if (action == null) {
      script = getGemExecutableName(sdk, RubySdkAdditionalData.getInterpreterDir(sdk));
      action = customAction == null ? "bundle" : customAction;
    }
    else {
      script = BundlerUtil.getBundlerScriptPath(sdk, module);
    }

    // In unit-test mode the missing script is logged as an error so that tests fail; elsewhere it
    // is a warning, followed by a user notification and an early return.
    if (StringUtil.isEmpty(script)) {
      String message = "Unable to find bundler script, can't run action: module=%s; sdk=%s; action=%s; customAction=%s; customWorkingDirectory=%s; additionalOptions=%s"
        .formatted(module, sdk, action, customAction, customWorkingDirectory, additionalOptions);
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        LOG.error(message);
      }
      else {
        LOG.warn(message);
      }
      Notifications.Bus.notify(new Notification(BUNDLER_INTEGRATION_NOTIFICATION_GROUP_ID,
                                                RBundle.message("bundler.notification.error.title"),
                                                RBundle.message("bundler.notification.error.message"),
                                                NotificationType.ERROR), module == null ? null : module.getProject());
      return;
    }

    List<String> scriptParams = new ArrayList<>();

    // Older JRuby (not greater than 1.7) running with a `--path` option gets "-r openssl" ahead of
    // the script path, so the library is required before the script starts.
    if (additionalOptions != null && additionalOptions.contains("--path") && JRubySdkUtil.isJRubySDK(sdk) && !JRubySdkUtil.isJRubyGreaterThan17(sdk)) {
      scriptParams.add("-r");
      scriptParams.add("openssl");
    }

    // The script path is first adjusted by the SDK's version manager and then converted to its
    // remote form for remote SDKs.
    scriptParams.add(RubySdkUtil.convertToRemote(sdk, module, RubyVersionManagerHandler.notNullFrom(sdk).getAdjustedGemScriptPathForExecution(script)));
    scriptParams.add(action);
    if (!StringUtil.isEmpty(additionalOptions)) {
      // The option string is split into separate arguments, so "--path vendor/bundle" becomes two
      // parameters after the action.
      Collections.addAll(scriptParams, ParametersList.parse(additionalOptions));
    }

    runBundler(module, sdk, postFlightAction, postFlightActionNewTab, customWorkingDirectory, ArrayUtilRt.toStringArray(scriptParams));
  }

  /**
   * Runs `gem environment` with the 30-second timeout; the result is null when the run fails or
   * the output check rejects it.
   */
  @Nullable
  public static String getRawEnvironment(@Nullable Module module, @NotNull Sdk sdk) {
    ProcessOutput output = run(sdk, module, null, Collections.singletonList("environment"), RBundle.message("gems.reading.environment", sdk),
                               GEM_PATH_TIMEOUT);
    return checkGemEnvironmentOutputPresence(sdk, output);
  }

  @Nullable
  public static String checkGemEnvironmentOutputPresence(@NotNull Sdk sdk, @Nullable ProcessOutput output) {
    // A null output means run gave up (missing paths, cancellation or an exception).
    if (output == null) return null;

    final String stdout = output.getStdout();
    // Empty stdout is logged with stderr when there is any, then reported as null.
    if (StringUtil.isEmpty(stdout)) {
      if (StringUtil.isNotEmpty(output.getStderr())) {
        LOG.warn("Error getting raw environment for " + sdk + ": " + output.getStderr());
      }
      else {
        LOG.warn("Environment is empty for " + sdk);
      }
      return null;
    }
    // Any "LoadError" in stdout marks the environment as unusable; otherwise surrounding
    // whitespace is trimmed.
    return stdout.contains("LoadError") ? null : stdout.trim();
  }

  /**
   * Builds `gem list --remote` with flags chosen by the RubyGems version and returns raw stdout,
   * or null when nothing was printed. Example for version "1.1.5": --all is added (at least
   * 1.1.0), --prerelease is not (below 1.3.4), and --details is added (below 1.2.0).
   */
  @Nullable
  public static String list(@Nullable Module module, @NotNull Sdk sdk, @Nullable String url,
                            @Nullable BooleanSupplier shouldCancelFun, @NotNull String gemVersion) {
    @NonNls List<String> args = new ArrayList<>();
    args.add("list");
    args.add("--remote");
    args.addAll(getProxyParameters());

    if (VersionComparatorUtil.compare(gemVersion, "1.1.0") >= 0) {
      // --all was introduced in rubygems 1.1.0
      args.add("--all");
    }

    // Prerelease lookups are skipped in unit tests unless runWithPrereleaseGemsAllowed has turned
    // them on.
    if (!ApplicationManager.getApplication().isUnitTestMode() || ALLOW_PRE_RELEASE_IN_TESTS) {
      addPrereleaseOption(gemVersion, args);
    }

    boolean oldGems = VersionComparatorUtil.compare(gemVersion, "1.2.0") < 0;

    if (oldGems) {
      args.add("--details");
    }

    String title;
    if (!StringUtil.isEmpty(url)) {
      args.add("--source");
      args.add(url);
      title = RBundle.message("gems.gem.listing.remote.url", url);
    }
    else {
      title = RBundle.message("gems.gem.listing.remote");
    }

    // A timeout of -1 is passed here, unlike the fixed timeout used for the environment command.
    final ProcessOutput output = run(sdk, module, shouldCancelFun, args, title, -1);
    if (output == null) {
      return null;
    }

    String stderr = output.getStderr();
    if (!StringUtil.isEmpty(stderr)) {
      // The retry pretends RubyGems 1.3.3, which rebuilds the arguments with --all and without
      // --prerelease or --details.
      if (prereleaseNotSupported(stderr)) {
        return list(module, sdk, url, shouldCancelFun, "1.3.3");
      }
      else if (module != null && !module.isDisposed()) {
        // RubyGems prefixes are removed before the text is shown in the notification.
        @NlsSafe String text = stderr.replace(ERROR, ""); //clear rawmessage
        text = text.replace("While executing gem ...", ""); //clear rawmessage
        List<GemspecError> gemspecErrors;
        // Gemspec errors are collected before newlines become <br>, because collectGemSpecErrors
        // splits the text on "\n".
        if (text.contains("Invalid gemspec")) {
          gemspecErrors = collectGemSpecErrors(text);
        } else {
          gemspecErrors = Collections.emptyList();
        }
        text = text.replace("\n", "<br>");
        // A stack overflow message gets a hint to update RubyGems; any other error gets a hint to
        // check proxy and source settings.
        if (text.contains("stack level too deep (SystemStackError)")) {
          text = text + "Please consider running <code>gem update --system</code>";
        } else {
          text = text + "<br>Please check proxy settings and gem urls";
        }

        // The notification offers the gemspec navigation action only when at least one gemspec
        // error was parsed.
        final InvalidGemsNotification notification =
          new InvalidGemsNotification("Gem Manager",
                                      RBundle.message("notification.title.failed.to.load.remote.gems", url),
                                      text, NotificationType.WARNING, module.getProject(), gemspecErrors);
        Notifications.Bus.notify(notification, module.getProject());
      }
    }
    String stdout = output.getStdout();
    if (StringUtil.isEmpty(stdout)) {
      return null;
    }
    return stdout;
  }

  @NotNull
  private static List<GemspecError> collectGemSpecErrors(String text) {
    List<GemspecError> result = new ArrayList<>();
    for (String string : text.split("\\n")) {
      Matcher matcher = INVALID_GEMSPEC_PATTERN.matcher(string);
      if (matcher.matches()) {
        result.add(new GemspecError(matcher.group(1), matcher.group(2)));
      }
    }
    return result;
  }

  /**
   * Recognizes two stderr messages from a source that cannot serve prerelease specs; either one
   * triggers the retry without --prerelease in list.
   */
  private static boolean prereleaseNotSupported(String stderr) {
    return stderr.contains("Prereleases not supported on legacy repositories")
      || (stderr.contains("bad response") && stderr.contains("prerelease_specs"));
  }

  /**
   * --prerelease is added only for RubyGems 1.3.4 or newer.
   */
  private static void addPrereleaseOption(String version, List<String> args) {
    if (VersionComparatorUtil.compare(version, "1.3.4") >= 0) {
      args.add("--prerelease");
    }
  }

  /**
   * Looks up one gem by exact name on the remote source and returns its parsed details; any
   * failure or empty output yields an empty list.
   */
  @NotNull
  public static List<GemInfo> query(@Nullable Module module,
                                    @NotNull Sdk sdk,
                                    @Nullable String url,
                                    @Nullable BooleanSupplier shouldCancelFun,
                                    @Nullable String gemName) {
    String version = RubyGemsEnvironment.get(sdk).getRubyGemsVersion();
    // Example: RubyGems "3.4.10" compares below the minimum, so the legacy `query` command with an
    // anchored name regex is used.
    boolean useSearchCommand = VersionComparatorUtil.compare(version, RUBYGEMS_SEARCH_COMMAND_MIN_VERSION) >= 0;
    @NonNls List<String> args = new ArrayList<>();
    args.add(useSearchCommand ? "search" : "query");
    args.add("--remote");
    args.addAll(getProxyParameters());
    args.add("--details");

    // Unlike list, --all is added here without checking the RubyGems version.
    args.add("--all");

    if (!ApplicationManager.getApplication().isUnitTestMode() || ALLOW_PRE_RELEASE_IN_TESTS) {
      addPrereleaseOption(version, args);
    }

    if (useSearchCommand) {
      args.add("--exact");
      args.add(gemName);
    }
    else {
      // Without --exact, match the whole name with an anchored regex
      args.add("--name-matches");
      // For gemName "rails" this adds "^rails$", so gems such as "rails-html" are not matched.
      args.add("^" + gemName + "$");
    }

    String title;
    if (!StringUtil.isEmpty(url)) {
      args.add("--source");
      args.add(url);
      title = RBundle.message("gems.gem.listing.remote.url", url);
    }
    else {
      title = RBundle.message("gems.gem.listing.remote");
    }

    final ProcessOutput output = run(sdk, module, shouldCancelFun, args, title, -1);
    if (output == null) {
      if (LOG.isDebugEnabled()) {
        // The arguments may contain a proxy URL with credentials, so logged text goes through
        // maskProxyPassword.
        LOG.debug(maskProxyPassword("Got null output from query module=" + module + "; sdk=" + sdk + "; arguments=" + args));
      }
      return Collections.emptyList();
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug(maskProxyPassword("Got output from query module=" + module + "; sdk=" + sdk + "; arguments=" + args +
                "; \nexitCode=" + output.getExitCode() + "; \nstdout=" + output.getStdout() + "; \nstderr=" + output.getStderr()));
    }
    String stdout = output.getStdout();
    if (StringUtil.isEmpty(stdout)) {
      LOG.debug("Empty result");
      return Collections.emptyList();
    }
    // When no source URL was given, an empty string is passed as the source.
    final List<GemInfo> gemInfos = GemListParser.parse(stdout, url != null ? url : "", true);
    if (LOG.isDebugEnabled()) {
      LOG.debug("Parsed as: " + gemInfos);
    }
    return gemInfos;
  }

  /**
   * Returns either no arguments or exactly the pair "--http-proxy" and the proxy URL.
   */
  private static List<String> getProxyParameters() {
    String proxy = getCurrentHttpProxy();
    if (proxy == null) {
      return Collections.emptyList();
    }
    return Arrays.asList("--http-proxy", proxy);
  }

  @Nullable
  public static String getCurrentHttpProxy() {
    final HttpConfigurable instance = HttpConfigurable.getInstance();
    if (instance != null && instance.USE_HTTP_PROXY) {
      String host = instance.PROXY_HOST;
      int port = instance.PROXY_PORT;
      if (StringUtil.isEmpty(host)) {
        return null;
      }

      StringBuilder hostname = new StringBuilder();
      hostname.append(URLUtil.containsScheme(host) ? "" : "http://");
      if (instance.PROXY_AUTHENTICATION) {
        hostname.append(instance.getProxyLogin());
        String password = instance.getPlainProxyPassword();
        // With authentication on but an empty password, only "login@" is inserted before the host.
        if (!StringUtil.isEmpty(password)) {
          hostname.append(":").append(password);
        }
        hostname.append("@");
      }
      hostname.append(host);
      if (port > 0) {
        hostname.append(":").append(port);
      }
      return hostname.toString();
    }
    return null;
  }

  // Hides the proxy password that may be part of logged command lines
  @NotNull
  private static String maskProxyPassword(@NotNull String text) {
    HttpConfigurable instance = HttpConfigurable.getInstance();
    // Text is returned unchanged unless the proxy and its authentication are on and the password
    // is non-empty; then each occurrence of the password becomes "****".
    if (instance == null || !instance.USE_HTTP_PROXY || !instance.PROXY_AUTHENTICATION) return text;
    String password = instance.getPlainProxyPassword();
    return StringUtil.isEmpty(password) ? text : text.replace(password, "****");
  }

  /**
   * Runs the gem script synchronously with the given arguments through the SDK's runner and
   * returns its output. It returns null when local paths are missing, on cancellation, or on any
   * exception.
   */
  @Nullable
  private static ProcessOutput run(@NotNull Sdk sdk,
                                   @Nullable Module module,
                                   @Nullable BooleanSupplier shouldCancelFun,
                                   @NotNull List<@NlsSafe String> args,
                                   @NotNull String progressTitle, int timeoutInSeconds) {
    try {

      // The run can be cancelled when a progress indicator is active or the caller gave a cancel
      // callback; the callback is attached to the mode as well.
      final boolean isCancellable = ProgressManager.getInstance().getProgressIndicator() != null || shouldCancelFun != null;
      final ExecutionMode mode = new ExecutionModes.SameThreadMode(isCancellable, progressTitle, timeoutInSeconds);
      if (shouldCancelFun != null) {
        mode.setShouldCancelFun(shouldCancelFun);
      }
      final String binPath = RubySdkAdditionalData.getInterpreterDir(sdk);

      String scriptPath = getGemExecutableName(sdk, binPath);

      // For local SDKs a missing bin directory, gem script or interpreter stops the run before
      // anything is launched.
      if (!checkPaths(sdk, binPath, scriptPath)) return null;

      RubyRunner runner = RubySdkUtil.getRubySdkAdditionalData(sdk).getRunner(module);
      List<String> arguments = Lists.newArrayListWithCapacity(args.size() + 1);
      // The interpreter path is prepended unless gem is a native binary or the SDK uses a
      // shims-based version manager, e.g. [<ruby>, "-x", <bin>/gem, "list", ...] for MRI versus
      // [<bin>/gem, "list", ...] with shims.
      if (!isGemNativeBinary(sdk) && !ShimsBasedVersionManagerHandler.is(sdk)) {
        arguments.add(RubySdkAdditionalData.getInterpreterPathFor(sdk));
        if (shouldUseStripNonRubyTextOption(sdk)) {
          arguments.add(STRIP_NON_RUBY_CODE_OPTION);
        }
      }
      arguments.add(RubySdkUtil.convertToRemote(sdk, module, RubyVersionManagerHandler.notNullFrom(sdk).getAdjustedGemScriptPathForExecution(scriptPath)));
      arguments.addAll(args);

      // The process runs with the interpreter's bin directory as its working directory, converted
      // for remote SDKs.
      return runner.execute(RubyRunnerExecutionContext.create(sdk, arguments).withExecutionMode(mode)
                              .withModule(module)
                              .withWorkingDirPath(RubySdkUtil.convertToRemote(sdk, module, binPath)));
    }
    catch (ProcessCanceledException e) {
      LOG.debug("process canceled", e);
    }
    catch (RemoteSdkException e) {
      LOG.warn(e);
      Notifications.Bus.notify(new Notification("Gem Manager",
                                                PlatformUtils.isRubyMine() ? RBundle.message("gems.gem.manager") :
                                                RBundle.message("gems.ruby.gem.manager"),
                                                RBundle.message("gems.gem.running.remote.error.message", e.getMessage()),
                                                NotificationType.WARNING), RModuleUtil.getInstance().getProject(module));
    }
    catch (Exception e) {
      LOG.error(e);
    }
    return null;
  }

  /**
   * For a local SDK, true only when the bin directory, the gem script and the Ruby interpreter all
   * exist.
   */
  private static boolean checkPaths(@NotNull Sdk sdk, @NotNull String binPath, @NotNull String scriptPath) {
    // Paths of a remote SDK can't be checked on the local file system
    return RubyRemoteInterpreterManager.isRemoteSdk(sdk) ||
           new File(binPath).exists() &&
           new File(scriptPath).exists() &&
           RubySdkUtil.isRubyInterpreterExist(sdk)
      ;
  }

  /**
   * True only for Rubinius whose short version compares at or above "2.0.0pre"; in that case run
   * launches gem without the interpreter in front.
   */
  private static boolean isGemNativeBinary(Sdk sdk) {
    return RubySdkUtil.isRubinius(sdk) &&
           VersionComparatorUtil.compare(RubyVersionUtil.getRubiniusShortVersion(sdk.getVersionString()), "2.0.0pre") >= 0;
  }

  /**
   * For test purposes
   */
  @TestOnly
  public static void uninstall(final @NotNull Sdk sdk,
                               final @NotNull Collection<GemInfo> gemsToUninstall,
                               final @NotNull List<String> additionalArguments) throws ExecutionException {
    // An empty collection is a no-op, so no process is started.
    if (gemsToUninstall.isEmpty()) return;
    LOG.debug("Uninstalling " + gemsToUninstall);
    // Each gem becomes "name:version", e.g. rake 13.0.6 gives "rake:13.0.6".
    final List<String> gemsSpecifications = ContainerUtil.map(gemsToUninstall, it -> String.join(":", it.getName(), it.getVersion()));

    // The fixed gem flags come first, then the caller's extra arguments, then the gem
    // specifications.
    List<String> arguments = ContainerUtil.newArrayList("uninstall", "-a", "-x", "-I", "-V", "--backtrace");
    arguments.addAll(additionalArguments);
    arguments.addAll(gemsSpecifications);
    if (!RubySdkAdditionalData.areGemsUserLocal(sdk)) {
      // ContainerUtil.append gives a new list with --user-install added after the gem
      // specifications.
      arguments = ContainerUtil.append(arguments, USER_INSTALL);
    }
    final ProcessOutput output = RubyScriptExecutionContext.create(getGemExecutableName(sdk, RubySdkAdditionalData.getInterpreterDir(sdk)), sdk)
      .withArguments(arguments).executeScript();
    // Only a missing output throws; a non-zero exit code is just logged as a warning.
    if (output == null) {
      throw new ExecutionException("Output was null");
    }
    LOG.debug("Exit code: " + output.getExitCode());
    output.getStdoutLines().forEach(it -> LOG.debug("stdout: " + it));
    output.getStderrLines().forEach(it -> LOG.debug("stderr: " + it));

    if (output.getExitCode() != 0) {
      LOG.warn("There were issues while uninstalling gems: " + gemsToUninstall + "; output: " + output);
    }
  }

  /**
   * Installs one gem dependency and returns (true, null) on success, or false with a message on
   * failure. It needs a current progress indicator, because its text is set without a null check.
   */
  public static Pair<Boolean, String> install(@Nullable Module module,
                                              @NotNull Sdk sdk,
                                              final @NotNull GemDependency dependency,
                                              final @NotNull GemInstallCommandOptions options) {
    final Pair<List<String>, String> argsAndWorkDir = computeInstallOptionsAndWorkDir(module, sdk, dependency, options);
    final List<String> command = createGemInvocationCommand(sdk, argsAndWorkDir.first, module);
    // A null command means the local paths failed checkPaths, so the error names the SDK's
    // interpreter path.
    if (command == null) {
      final String sdkHomePath = RubySdkAdditionalData.getInterpreterPathFor(sdk);
      return Pair.create(false, RBundle.message("sdk.error.home.path.doesnt.exists", sdkHomePath, sdk.getName()));
    }

    RubyRunner runner = RunnerUtil.getRunner(sdk, module);
    String workingDir = argsAndWorkDir.second;
    RubyCommandLine commandLine = runner.createCommandLine(
      RubyRunnerExecutionContext.create(sdk, command)
        .withWorkingDirPath(RubySdkUtil.convertToRemote(sdk, module,
                                                        workingDir == null ? RubySdkAdditionalData.getInterpreterDir(sdk) : workingDir)));

    final ProgressIndicator progressIndicator = ProgressManager.getInstance().getProgressIndicator();
    progressIndicator.setText(RBundle.message("gems.gem.installing.gem", dependency.getDescription()));
    progressIndicator.setText2(RBundle.message("gems.gem.running.command", commandLine.getCommandLineString()));

    // Seeded with (false, "Cancelled"), so the caller gets that message if no output line is ever
    // recognized.
    final Ref<Pair<Boolean, String>> resultRef = Ref.create(Pair.create(false, CANCELLED));

    final ProcessListener processAdapter = createProcessAdapter(resultRef, progressIndicator);

    // resultRef is read after runInstall returns, once the listener has seen the output.
    runInstall(sdk, module, processAdapter, commandLine);

    LOG.debug("Result of installation ", dependency, " to ", sdk, " in ", module, " is ", resultRef.get());

    return resultRef.get();
  }

  /**
   * Builds the `gem install` arguments for one dependency, without the script or the command name,
   * and picks a working directory. Example with RubyGems "3.4.10", a versioned non-raw gem,
   * noDocument set, no install dir and non-user-local gems: [name, "--version", version,
   * "--no-document", proxy args, "--user-install"].
   */
  @NotNull
  @NonNls
  private static Pair<List<String>, String> computeInstallOptionsAndWorkDir(@Nullable Module module, @NotNull Sdk sdk,
                                                                            @NotNull GemDependency dependency,
                                                                            GemInstallCommandOptions options) {
    String gemVersion = RubyGemsEnvironment.get(sdk).getRubyGemsVersion();

    final String name = dependency.getCanonicalName();
    VirtualFile moduleRoot = RModuleUtil.getInstance().getFirstContentRoot(module);
    // The directory is the raw gem's directory, or the module's first content root path; it is
    // null when the module has no content root.
    String workingDir = dependency.isRawGem() ? dependency.getRawGemDir() : ObjectUtils.doIfNotNull(moduleRoot, it -> it.getPath());

    @NonNls List<String> args = new ArrayList<>();
    args.add(name);
    if (!dependency.isAny()) {
      args.add("--version");
      String version = dependency.getVersionString();
      // For MagLev the spaces are removed from the version string, so "~> 1.0" becomes "~>1.0".
      args.add(RubySdkUtil.isMaglev(sdk) ? version.replace(" ", "") : version);
    }
    if (options.getNoDocument()) {
      // RubyGems 3.0.0 and newer take --no-document; older versions get the pair --no-rdoc
      // --no-ri.
      if (VersionComparatorUtil.compare(gemVersion, "3.0.0") >= 0) {
        args.add("--no-document");
      } else {
        args.add("--no-rdoc");
        args.add("--no-ri");
      }
    }
    // Raw gems are installed from a local directory, so no proxy flags are added for them.
    if (!dependency.isRawGem()) {
      args.addAll(getProxyParameters());
    }
    if (options.getIgnoreDependencies()) {
      args.add("--ignore-dependencies");
    }
    else {
      // When dependencies are not ignored, --include-dependencies is passed only to RubyGems older
      // than 0.9.5.
      if (VersionComparatorUtil.compare(gemVersion, "0.9.5") < 0) {
        args.add("--include-dependencies");
      }
    }

    // An explicit install directory takes priority; --user-install is considered only without one
    // and only for RubyGems 1.3.6 or newer.
    if (StringUtil.isNotEmpty(options.getInstallDir())) {
      args.add("--install-dir");
      args.add(options.getInstallDir());
    }
    else if (VersionComparatorUtil.compare(gemVersion, "1.3.6") >= 0) {
      if (!RubySdkAdditionalData.areGemsUserLocal(sdk)) {
        args.add(USER_INSTALL);
      }
    }

    // Each source becomes its own "--source <url>" pair, in the given order.
    for (String source: options.getSources()) {
      args.add("--source");
      args.add(source);
    }

    if (options.getForce()) {
      args.add("--force");
    }
    return Pair.create(args, workingDir);
  }

  /**
   * Returns a listener that turns `gem install` output into the result pair and mirrors the latest
   * non-blank line in the progress indicator.
   */
  @NotNull
  private static ProcessListener createProcessAdapter(@NotNull Ref<Pair<Boolean, String>> result,
                                               @NotNull ProgressIndicator progressIndicator) {
    // Per output type, this buffer holds text until a chunk ending in a newline arrives.
    Map<Key, StringBuilder> buffersMap = new HashMap<>();
    // Used only when debug logging is on; it keeps the output so it can be dumped when the install
    // does not succeed.
    Map<Key<?>, StringBuilder> debugBuffersMap = new HashMap<>();
    return new ProcessListener() {

      @Override
      public void startNotified(@NotNull ProcessEvent event) {
        LOG.debug("Process started: " + event.getProcessHandler());
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        // Buffered debug output is dumped only when the result is not a success.
        if (LOG.isDebugEnabled() && (result.isNull() || !result.get().first)) {
          debugBuffersMap.forEach((key, sb) -> LOG.debug("Process output (%s): %s\n%s".formatted(key, event.getProcessHandler(), sb)));
        }
        LOG.debug("Process terminated (exit code ", event.getExitCode(), "): ", event.getProcessHandler());
      }

      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        String outputTextChunk = event.getText();
        final StringBuilder buffer = buffersMap.computeIfAbsent(outputType, key -> new StringBuilder());
        buffer.append(convertFromConsoleEncoding(outputTextChunk));

        if (LOG.isDebugEnabled()) {
          final StringBuilder sb = debugBuffersMap.computeIfAbsent(outputType, __ -> new StringBuilder());
          sb.append(convertFromConsoleEncoding(outputTextChunk));
          // When a debug buffer reaches 1,000,000 characters and ends at a newline, it is logged
          // and dropped, so the buffer stays bounded.
          if (sb.length() >= 1_000_000 && sb.charAt(sb.length() - 1) == '\n') {
            LOG.debug("Process partial output (%s): %s\n%s".formatted(outputType, event.getProcessHandler(), sb));
            debugBuffersMap.remove(outputType);
          }
        }

        // A chunk without a trailing newline stays buffered; once a chunk ends with one, the whole
        // buffered text is handled as one line.
        if (!outputTextChunk.endsWith("\n")) return;

        final @NlsSafe String outputLine = buffer.toString();
        buffer.delete(0, buffer.length());

        // The current pair is read and replaced as one step while holding the result's lock.
        synchronized (result) {
          final Pair<Boolean, String> pair = result.get();

          // State trace: from (false, "Cancelled"), a line "ERROR: x" gives (false, "x"), later
          // lines are appended ("x y"), and "1 gem installed" gives (true, null). After that, a
          // new ERROR line keeps true but stores its text.
          if (INSTALLED.matcher(TextUtil.chomp(outputLine)).matches()) {
            LOG.debug("Matched as INSTALLED: ", outputLine);
            // A success after a recorded message is still a success; the earlier message is only
            // logged as a warning.
            if (pair.second != null && !CANCELLED.equals(pair.second)) {
              LOG.warn("Some errors happened during successful install: \n" + pair.second);
            }

            result.set(Pair.create(true, null));
          }
          else if (!pair.first && !CANCELLED.equals(pair.second)) {
            LOG.debug("Appending text to the result: ", outputLine);

            result.set(Pair.create(false, pair.second + " " + TextUtil.chomp(outputLine)));
          }
          else if (outputLine.contains(ERROR)) {
            LOG.debug("Matched as ERROR: ", outputLine);
            result.set(Pair.create(pair.getFirst(), outputLine.replaceFirst(ERROR, "")));
          }
          if (!StringUtil.isEmpty(outputLine.trim())) {
            progressIndicator.setText2(outputLine);
          }
        }
      }
    };
  }

  /**
   * Creates a process handler for the command line, attaches the listener and runs the process
   * with the module's project.
   */
  private static void runInstall(@NotNull Sdk sdk,
                                 @Nullable Module module,
                                 @NotNull ProcessListener listener,
                                 @NotNull RubyCommandLine commandLine) {

    // The command line can contain proxy credentials, so it is masked before logging.
    LOG.info(maskProxyPassword("Installation command for the gem: " + commandLine.getCommandLineString()));

    try {
      // The SDK's runner must be a RubyAbstractRunner for this cast to succeed.
      RubyAbstractRunner runner = (RubyAbstractRunner) RubySdkUtil.getRubySdkAdditionalData(sdk).getRunner(module);
      ProcessHandler handler = runner.createProcessHandler(commandLine, null);
      // The listener is attached before startNotify so that it receives the start event and every
      // output chunk.
      handler.addProcessListener(listener);
      handler.startNotify();
      final ExecutionMode mode = new ExecutionModes.SameThreadMode(null);
      ExecutionHelper.executeExternalProcess(RModuleUtil.getInstance().getProject(module), handler, mode, commandLine);
    }
    catch (ExecutionException e) {
      // A launch failure is only logged, so install returns whatever result pair the listener
      // left, by default (false, "Cancelled").
      LOG.error(RBundle.message("gems.running.command.error", "install"), e);
    }
  }

  /**
   * Builds the full `gem install` command, or returns null when checkPaths fails. Example for MRI
   * outside tests: [<ruby>, <bin>/gem, "install", "rails", "--version", ...]; with a shims-based
   * manager the interpreter entry is left out.
   */
  @Nullable
  private static List<String> createGemInvocationCommand(@NotNull Sdk sdk, @NotNull List<String> args,
                                                         @Nullable Module module) {
    final String binPath = RubySdkAdditionalData.getInterpreterDir(sdk);
    String scriptPath = getGemExecutableName(sdk, binPath);

    if (!checkPaths(sdk, binPath, scriptPath)) return null;

    String rubyExecutable = RubySdkAdditionalData.getInterpreterPathFor(sdk);
    List<String> fullArgs = new ArrayList<>();

    boolean isTestMode = ApplicationManager.getApplication().isUnitTestMode();
    // -Xlog.exceptions is added only in unit tests with JRuby, right after the interpreter path.
    boolean shouldAddJrubyDebugOptions = isTestMode && JRubySdkUtil.isJRubySDK(sdk);

    RubyVersionManagerHandler rubyVersionManagerHandler = RubyVersionManagerHandler.notNullFrom(sdk);
    if (!ShimsBasedVersionManagerHandler.is(rubyVersionManagerHandler)) {
      fullArgs.add(rubyExecutable);
      if (shouldAddJrubyDebugOptions) {
        fullArgs.add(JRUBY_LOG_EXCEPTIONS_OPTION);
      }
    }
    fullArgs.add(RubySdkUtil.convertToRemote(sdk, module, rubyVersionManagerHandler.getAdjustedGemScriptPathForExecution(scriptPath)));
    fullArgs.add("install");
    fullArgs.addAll(args);
    if (isTestMode) {
      // debug mode is necessary to see what the exception is
      fullArgs.addAll(Arrays.asList("--backtrace", "--verbose", "--debug"));
    }
    return fullArgs;
  }

  /**
   * Returns the path of the gem script in binPath by probing variant names in a fixed order: jgem
   * for JRuby, igem for IronRuby, gem19/gem1.9 and on Windows gem.bat for ".9" versions,
   * gem18/gem1.8 for ".8", macgem for MacRuby. If none exists it returns binPath plus "gem", even
   * when that file is missing.
   */
  @NotNull
  public static String getGemExecutableName(@NotNull Sdk sdk, @Nullable String binPath) {
    RubySdkSystemAccessor accessor = RubySdkUtil.getRubySdkAdditionalData(sdk).getSdkSystemAccessor();
    // The separator comes from the SDK's system accessor, while the existence checks below use the
    // local file system.
    final String prefix = binPath + accessor.getFileSeparator();
    if (JRubySdkUtil.isJRubySDK(sdk)) {
      String path = gemExecutableExistingPath(prefix, JGEM_EXECUTABLE_NAME);
      if (path != null) return path;
    }
    if (RubySdkUtil.isIronRuby(sdk)) {
      String path = gemExecutableExistingPath(prefix, IGEM_EXECUTABLE_NAME);
      if (path != null) return path;
    }

    final String version = sdk.getVersionString();
    if (version != null && version.contains(RUBY19_VERSION_SIGNATURE)) {
      String path = gemExecutableExistingPath(prefix, GEM19_EXECUTABLE_NAME);
      if (path != null) return path;

      path = gemExecutableExistingPath(prefix, GEM1DOT9_EXECUTABLE_NAME);
      if (path != null) return path;

      if (accessor.isWindows()) {
        // On Windows use gem.bat only when there is no plain gem script
        path = gemExecutableExistingPath(prefix, GEMBAT_EXECUTABLE_NAME);
        // Example: a Windows "1.9.3" SDK whose bin has gem.bat but no plain gem returns gem.bat;
        // with both present, probing continues and may end at the plain gem.
        if (path != null && gemExecutableExistingPath(prefix, GEM_EXECUTABLE_NAME) == null) {
          return path;
        }
      }
    }

    if (version != null && version.contains(RUBY18_VERSION_SIGNATURE)) {
      String path = gemExecutableExistingPath(prefix, GEM18_EXECUTABLE_NAME);
      if (path != null) return path;

      path = gemExecutableExistingPath(prefix, GEM1DOT8_EXECUTABLE_NAME);
      if (path != null) return path;
    }

    if (version != null && StringUtil.toLowerCase(version).contains(MACRUBY_VERSION_SIGNATURE)) {
      String path = gemExecutableExistingPath(prefix, MACGEM_EXECUTABLE_NAME);
      if (path != null) return path;
    }

    // Fallback for when no variant exists; callers that care check the path with checkPaths.
    return prefix + GEM_EXECUTABLE_NAME;
  }

  @Nullable
  private static String gemExecutableExistingPath(String prefix, String gemExecutableName) {
    // Only an existing regular file counts; a directory with the same name returns null.
    String path = prefix + gemExecutableName;
    final File file = new File(path);
    return file.exists() && file.isFile() ? path : null;
  }

  private static boolean shouldUseStripNonRubyTextOption(Sdk sdk) {
    // gem command parameter -x is supported only on MRI Ruby
    return !JRubySdkUtil.isJRubySDK(sdk) &&
           !RubySdkUtil.isIronRuby(sdk) &&
           !RubySdkUtil.isMacRuby(sdk) &&
           !RubySdkUtil.isRubinius(sdk) &&
           !RubySdkUtil.isMaglev(sdk);
  }

  /**
   * Saves all documents, then runs Bundler in a console tab and hooks the process events. Start
   * opens a local history action; termination refreshes the project and gem data in a write action
   * before the history action is finished.
   */
  private static void runBundler(Module module,
                                 @NotNull Sdk sdk,
                                 @Nullable Runnable postFlightAction,
                                 AtomicBoolean postFlightActionNewTab,
                                 @Nullable VirtualFile workingDir,
                                 String... scriptParameters) {
    try {
      // Documents are saved first so Bundler reads the current content of files such as the
      // Gemfile.
      WriteAction.run(() -> FileDocumentManager.getInstance().saveAllDocuments());
      final Ref<LocalHistoryAction> localHistoryAction = new Ref<>();

      VirtualFile gemFile = BundlerUtil.getGemfile(module);
      final VirtualFile parent = (gemFile != null) ? gemFile.getParent() : null;

      // The working directory is chosen in this order: the explicit directory, then the Gemfile's
      // parent, then the module's first content root; it stays null if none applies.
      String path = (workingDir == null) ? ((parent != null) ? VfsUtilCore.urlToPath(parent.getUrl()) : null) : workingDir.getPath();
      final VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
      if (path == null && contentRoots.length > 0) {
        path = contentRoots[0].getPath();
      }

      ProcessListener listener = new ProcessListener() {

        @Override
        public void startNotified(@NotNull ProcessEvent event) {
          // The history label is "bundle " followed by the parameters joined with spaces, e.g.
          // "bundle <script> install".
          @NlsSafe String historyActionTitle = "bundle " + StringUtil.join(scriptParameters, " ");
          localHistoryAction.set(LocalHistory.getInstance().startAction(historyActionTitle));
        }

        @Override
        public void processTerminated(@NotNull final ProcessEvent event) {
          // Runs before the write action, and lets the remote interpreter manager update its copy
          // of the gems for this SDK.
          RubyRemoteInterpreterManager.getInstance().updateGemsCopy(sdk, module, true);
          Runnable runnable = () -> {
            // A module disposed by the time this runs skips all refreshing and the post-flight
            // action.
            if (module.isDisposed()) return;

            for (VirtualFile root : contentRoots) {
              if (root != null) {
                // Content roots are refreshed recursively and synchronously, so files Bundler
                // created or changed are visible to the steps below.
                root.refresh(false, true);
              }
            }

            RubySdkGemLibraryManager.getInstance().refreshRoots(sdk);
            RbenvGemsetManager.refreshAttachedGemsetSdks(module);

            if (gemFile != null) {
              GemRequirementsChangeWatcher.getInstance(module).addFileScan(gemFile);
            }

            // Set to true when Bundler exited with a non-zero code, before the post-flight action
            // runs, so that action can read it; the same flag is given to the console as its reuse
            // setting.
            postFlightActionNewTab.set(event.getExitCode() != 0);

            if (postFlightAction != null) {
              postFlightAction.run();
            }

            GemManager.updateGemset(module);
          };

          // The whole refresh block runs inside a write action, and this call waits until it is
          // done.
          WriteAction.runAndWait(() -> runnable.run());

          // The history action is finished only after the refresh and the post-flight action, so
          // the changes they cause fall inside it.
          localHistoryAction.get().finish();
          localHistoryAction.set(null);
        }
      };

      @NlsSafe String title = module.getName() + ": bundler";
      HashMap<String, String> env = new HashMap<>();
      String proxy = getCurrentHttpProxy();
      if (proxy != null) {
        // Bundler gets the proxy through the HTTP_PROXY variable instead of a command-line flag.
        env.put("HTTP_PROXY", proxy);
      }
      if (gemFile != null) {
        // Bundler environment variables are added only when a Gemfile was found for the module.
        BundlerUtil.addBundlerEnvironment(env, sdk, module, gemFile);
      }
      MergingCommandLineArgumentsProvider provider = new MergingCommandLineArgumentsProvider(scriptParameters, null, null, env);
      ConsoleRunnerOptions consoleRunnerOptions = ConsoleRunnerOptions
        .builder(module, title)
        .withProcessListeners(listener)
        .withWorkingDirectory(path)
        .withReuseProhibited(postFlightActionNewTab)
        .build();
      RubyScriptRunner.runRubyScriptInConsole(provider,
                                              sdk,
                                              consoleRunnerOptions);
    }
    catch (Exception exp) {
      // Any exception while preparing or starting the run is shown to the user as an error
      // message.
      RunnerUtil.showErrorMessage(module.getProject(), RBundle.message("gems.gem.installing.error.running.bundler"), exp);
    }
  }

  /**
   * On Windows, gets the console charset by calling the private static Console.encoding() through
   * reflection, and decodes the text's UTF-8 bytes with it. Any failure, including a null charset
   * name, leaves the text unchanged; on other systems the text is returned as is.
   */
  private static String convertFromConsoleEncoding(String value) {
    if (!SystemInfo.isWindows) return value;

    try {
      //noinspection JavaReflectionMemberAccess,JavaReflectionInvocation,Since15
      final Method method = Console.class.getDeclaredMethod("encoding");
      method.setAccessible(true);
      value = new String(value.getBytes(StandardCharsets.UTF_8), (String)method.invoke(null));
    }
    catch (Exception ignore) {
    }
    return value;
  }

  @TestOnly
  public static void runWithPrereleaseGemsAllowed(@NotNull Runnable runnable) {
    // The previous value is restored in finally, so nested calls and exceptions from the runnable
    // leave the flag as it was.
    boolean oldValue = ALLOW_PRE_RELEASE_IN_TESTS;
    ALLOW_PRE_RELEASE_IN_TESTS = true;
    try {
      runnable.run();
    }
    finally {
      ALLOW_PRE_RELEASE_IN_TESTS = oldValue;
    }
  }

  /**
   * Installs all dependencies with one `gem install` command in a console tab; the optional
   * listener gets the process events.
   */
  public static void installInConsole(@NotNull Module module,
                                      @NotNull Sdk sdk,
                                      @NotNull Collection<GemDependency> dependencies,
                                      @Nullable ProcessListener installationListener,
                                      @NotNull GemInstallCommandOptions options,
                                      @NlsSafe @NotNull String gemInstallationTitle) {

    Pair<List<String>, String> argsAndWorkingDir = prepareGemInstallArguments(module, sdk, dependencies, options);

    List<String> command = createGemInvocationCommand(sdk, argsAndWorkingDir.first, module);

    // A null command means checkPaths failed; it is only logged at debug level and no console is
    // opened.
    if (command == null) {
      LOG.debug("Failed to create gem invocation command");
      return;
    }
    String[] commandStr = new String[command.size()];
    RubyCommandLineArgumentsProvider provider = new MergingCommandLineArgumentsProvider(command.toArray(commandStr), null, null, null);

    ConsoleRunnerOptions consoleRunnerOptions = ConsoleRunnerOptions
      .builder(module, gemInstallationTitle)
      .withProcessListeners(installationListener)
      .withWorkingDirectory(argsAndWorkingDir.second)
      .build();

    // The command may include a proxy URL with credentials, so the logged line is masked.
    LOG.debug(maskProxyPassword("Executing " + StringUtil.join(provider.getArguments(), " ") + " in console."));
    ConsoleRunner.run(consoleRunnerOptions, provider, sdk);
  }

  /**
   * Concatenates the per-dependency arguments from computeInstallOptionsAndWorkDir, so options
   * repeat for each gem. Example: gems "a" and "b" with noDocument on RubyGems "3.4.10" give ["a",
   * "--no-document", ..., "b", "--no-document", ...]. An empty collection gives an empty list and
   * a null directory.
   */
  @NotNull
  private static Pair<List<String>, String> prepareGemInstallArguments(@Nullable Module module,
                                                                       @NotNull Sdk sdk,
                                                                       @NotNull Collection<GemDependency> dependencies,
                                                                       @NotNull GemInstallCommandOptions options) {
    /*
      $ gem install gemname1 gemname2 --options
     */

    final List<String> gemsNamesAndArgs = new ArrayList<>();
    String workingDir = null;
    for (GemDependency dep : dependencies) {
      final Pair<List<String>, String> argsAndWorkDir = computeInstallOptionsAndWorkDir(module, sdk, dep, options);
      // Each pass overwrites the directory, so the last dependency's working directory is the one
      // used.
      workingDir = argsAndWorkDir.second;
      gemsNamesAndArgs.addAll(argsAndWorkDir.first);
    }
    return new Pair<>(gemsNamesAndArgs, workingDir);
  }

  /**
   * One gemspec problem parsed from stderr: the file path and the attribute word named in the
   * message.
   */
  static class GemspecError {
    private final String myPath;
    private final String myAttribute;

    GemspecError(String path, String attribute) {
      myPath = path;
      myAttribute = attribute;
    }

    public String getPath() {
      return myPath;
    }

    public String getAttribute() {
      return myAttribute;
    }
  }

  /**
   * Notification for remote gem listing failures. When gemspec errors were parsed, it adds an
   * action that opens each gemspec file and moves the caret to the first occurrence of the bad
   * attribute's name.
   */
  static class InvalidGemsNotification extends Notification {
    InvalidGemsNotification(@NotNull String groupDisplayId,
                            @NotNull @NlsContexts.NotificationTitle String title,
                            @NotNull @NlsContexts.NotificationContent String content,
                            @NotNull NotificationType type,
                            @NotNull Project project,
                            @NotNull List<GemspecError> gemspecErrors) {
      super(groupDisplayId, title, content, type);
      if (gemspecErrors.isEmpty()) return;

      addAction(new DumbAwareAction(RBundle.message("action.fix.gemspec.errors.text")) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
          for (GemspecError error : gemspecErrors) {
            // The path from stderr is made canonical before it is looked up in the local file
            // system; files that cannot be found are logged and skipped.
            String canonicalPath = FileUtil.toCanonicalPath(error.getPath());
            File file = new File(canonicalPath);
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
            if (virtualFile == null) {
              LOG.warn("Failed to fix " + error + "; unable to find file: " + file);
              continue;
            }
            OpenFileDescriptor descriptor = new OpenFileDescriptor(project, virtualFile);
            // The file is opened and focused before its PSI text is read, so the editor for moving
            // the caret is already there.
            Editor editor = FileEditorManager.getInstance(project).openTextEditor(descriptor, true);
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
            if (psiFile == null) {
              LOG.warn("Failed to fix " + error + "; unable to find psi file for: " + virtualFile);
              continue;
            }
            String text = psiFile.getText();
            String attribute = error.getAttribute();
            int offset = text.indexOf(attribute);
            // Only a positive offset moves the caret; an attribute found at offset 0, or not found
            // (-1), leaves the caret where the editor opened.
            if (offset > 0 && editor != null) {
              editor.getCaretModel().moveToOffset(offset);
            }
          }
        }
      });
    }
  }
}
