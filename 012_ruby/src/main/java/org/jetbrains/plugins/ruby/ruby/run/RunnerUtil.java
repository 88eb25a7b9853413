/*
 * Static helpers for launching Ruby processes: checking an SDK before a run, building a `ruby -e`
 * command list, picking the runner and its default path mappings from the SDK's additional data,
 * and reporting errors to the user. Error output from a run is shown unless it is exactly the
 * two-line JRuby OpenSSL notice. Execution errors are logged first and then shown in a dialog on
 * the event dispatch thread. validateSdkWithDialog joins validateSDK and showExecutionErrorDialog,
 * returning false instead of throwing.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionHelper;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public final class RunnerUtil {
  private static final Logger LOG = Logger.getInstance(RubyUtil.class);

  private RunnerUtil() {
  }

  /**
   * Shows stderr as one error in the execution error view, linked to the executable's file when
   * the local file system finds it at executablePath and to null otherwise; null or empty stderr,
   * or the two-line JRuby OpenSSL notice, shows nothing.
   */
  public static void reportErrorsIfNeeded(@NotNull Project project,
                                          final @NotNull String title,
                                          @NotNull String executablePath,
                                          @Nullable String stderr) {
    if (!StringUtil.isEmpty(stderr) && !isJRubyOpenSSLWarning(stderr)) {
      VirtualFile executableFile = LocalFileSystem.getInstance().findFileByPath(executablePath);
      ExecutionHelper.showErrors(project, Collections.singletonList(new Exception(stderr)), title, executableFile);
    }
  }

  /**
   * Splits on "\n" only, and String.split drops trailing empty strings, so "a\nb\n" still counts
   * as two lines; a single line or any third non-empty line returns false, and carriage returns
   * stay inside the lines without breaking the substring checks.
   */
  public static boolean isJRubyOpenSSLWarning(@Nullable String stderr) {
    if (null == stderr) return false;
    String[] lines = stderr.split("\\n");
    return (2 == lines.length) && isJRubyOpenSSLFirstLine(lines[0]) && isJRubyOpenSSLSecondLine(lines[1]);
  }

  /**
   * True only when the text begins with this phrase, so leading whitespace or any earlier line
   * makes it false.
   */
  public static boolean isSpring(@NotNull String stderr) {
    return stderr.startsWith("Running via Spring preloader");
  }

  /**
   * Either marker alone is enough; both checks are case-sensitive substring matches.
   */
  public static boolean isJRubyOpenSSLSecondLine(@NotNull String line) {
    return line.contains("JRuby_Builtin_OpenSSL") || line.contains("gem install jruby-openssl");
  }

  public static boolean isJRubyOpenSSLFirstLine(@NotNull String line) {
    return line.contains("JRuby limited openssl");
  }

  /**
   * Logs before showing; on the event dispatch thread the dialog opens at once, and from any other
   * thread it is queued with invokeLater, so the dialog is always created on the dispatch thread.
   */
  public static void showExecutionErrorDialog(final ExecutionException e) {
    final Runnable reporter = () -> Messages.showErrorDialog(e.getMessage(), RBundle.message("execution.error.title"));
    LOG.warn(e);
    if (ApplicationManager.getApplication().isDispatchThread()) {
      reporter.run();
    } else {
      ApplicationManager.getApplication().invokeLater(reporter);
    }
  }

  /**
   * Checks run in order and throw on the first failure: null SDK, then non-Ruby SDK, then a
   * missing interpreter; the last two messages carry the SDK name, and the last also its home
   * path.
   */
  public static void validateSDK(@Nullable Sdk sdk) throws ExecutionException {
    if (null == sdk) {
      throw new ExecutionException(RBundle.message("sdk.no.specified"));
    }

    if (!RubySdkUtil.isRubySDK(sdk)) {
      throw new ExecutionException(RBundle.message("sdk.error.isnt.valid", sdk.getName()));
    }

    if (!RubySdkUtil.isRubyInterpreterExist(sdk)) {
      throw new ExecutionException(RBundle.message("sdk.error.home.path.doesnt.exists", sdk.getHomePath(), sdk.getName())
      );
    }
  }

  public static void showErrorMessage(final Project project,
                                      @NlsContexts.DialogTitle String errorTitle,
                                      final Exception exp) {
    // Falls back to exp.toString(), which includes the exception class name, when the filtered
    // message is null or empty, e.g. a message of exactly "java.io.IOException:" filters to "".
    String errorMessage = filterIoExceptionMessage(exp.getMessage());

    if(errorMessage == null || errorMessage.isEmpty()) {
      errorMessage = exp.toString();
    }
    LOG.warn(errorTitle, exp);
    Messages.showErrorDialog(project, errorMessage, errorTitle);
  }

  @NlsContexts.DialogMessage
  public static @Nullable String filterIoExceptionMessage(@Nullable
                                                          @NlsSafe
                                                          String message) {
    // Null passes through as null so the caller can pick its own fallback.
    if(message == null) return null;

    @NonNls final String ioExceptionPrefix = "java.io.IOException:";
    // trim uninformative message
    if(message.startsWith(ioExceptionPrefix)) {
      // Only the prefix is cut and the following space stays, e.g. "java.io.IOException: No such
      // file" becomes " No such file".
      return message.substring(ioExceptionPrefix.length());
    }
    return message;
  }

  /**
   * Builds [rubyExe, "-e", script] and drops blank or whitespace-only entries, so an empty script
   * yields [rubyExe, "-e"] and a blank rubyExe makes the list start with "-e".
   */
  public static List<String> collectCommands(@NotNull String rubyExe, @NotNull String script) {
    List<String> commands = new LinkedList<>();
    commands.add(rubyExe);
    commands.add("-e");
    commands.add(script);

    return ContainerUtil.filter(commands, item -> !StringUtil.isEmptyOrSpaces(item));
  }

  public static @NotNull PathMappingSettings getRunnerDefaultMappings(final @NotNull Sdk sdk, @Nullable Module module) {
    // The mappings come from whatever runner getRunner picks, so this fails in the same cases
    // getRunner does.
    return getRunner(sdk, module).addDefaultMappings(null);
  }

  public static @NotNull RubyRunner getRunner(final @NotNull Sdk sdk, @Nullable Module module) {
    final SdkTypeId sdkType = sdk.getSdkType();
    // The assert only runs when assertions are enabled; otherwise the SDK's additional data is
    // read whatever its type.
    assert sdkType instanceof RubySdkType : "Unexpected sdk type - " + sdkType;

    return RubySdkAdditionalData.notNullFrom(sdk).getRunner(module);
  }

  /**
   * On failure the error is logged and shown, queued if not on the dispatch thread, and false is
   * returned so callers need no exception handling.
   */
  public static boolean validateSdkWithDialog(@Nullable Sdk sdk) {
    try {
      validateSDK(sdk);
      return true;
    } catch (ExecutionException e) {
      showExecutionErrorDialog(e);
      return false;
    }
  }

  // On macOS, resolves a bare executable name against the shell PATH when it differs from the process PATH
  @Deprecated
  public static @NotNull String clarifyExePath(@NotNull String exePath) {
    // On other systems, or when the path already holds a separator such as "bin/ruby", the input
    // is returned unchanged; only a bare name like "ruby" is looked up.
    if (!SystemInfoRt.isMac || exePath.indexOf(File.separatorChar) != -1) {
      return exePath;
    }

    final String systemPath = System.getenv("PATH");
    final String shellPath = EnvironmentUtil.getValue("PATH");
    // The lookup runs only when this process's PATH differs from the shell environment's PATH; if
    // they match, or the name is not found in the shell PATH, the bare name is returned.
    if (!Objects.equals(systemPath, shellPath)) {
      final File exeFile = PathEnvironmentVariableUtil.findInPath(exePath, shellPath, null);
      if (exeFile != null) {
        return exeFile.getPath();
      }
    }
    return exePath;
  }
}
