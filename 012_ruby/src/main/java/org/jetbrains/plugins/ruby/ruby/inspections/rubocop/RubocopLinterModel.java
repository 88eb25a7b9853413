/*
 * Models how the IDE drives the rubocop gem: it installs the gem into a Ruby SDK, builds the
 * command-line argument lists for server mode, autocorrect, cop filtering, stdin input, JSON
 * output and config files, and reports failures as notifications. Callers get a shared model from
 * getModel, which returns either the INSTANCE singleton or StandardLinterModel.INSTANCE, a model
 * of the same type, based on the project setting or a gem name. Server mode is allowed only when a
 * registry flag, the OS, the SDK and the gem version all agree. Per-project errors go through one
 * SingletonNotificationManager, while the static showRubocopError overloads post a new
 * notification on each call.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.intellij.execution.ExecutionHelper;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.notification.SingletonNotificationManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.text.VersionComparatorUtil;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.VisibleForTesting;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInstallCommandOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallProcessOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;

public class RubocopLinterModel {
  public static final String RUBOCOP_NOTIFICATION_GROUP_ID = "Rubocop.Notification";
  public static final RubocopLinterModel INSTANCE = new RubocopLinterModel();

  private static final String GEM_NAME = "rubocop";
  private static final String GEM_SCRIPT_NAME = "rubocop";
  /**
   * Lowest gem version that accepts --server; canRunInServerMode compares against it with
   * VersionComparatorUtil.
   */
  @NonNls private static final String SERVER_MODE_VERSION = "1.31";
  private static final String RUBOCOP_SERVER_FLAG = "--server";
  public static final String RUBOCOP_STOP_SERVER_FLAG = "--stop-server";
  public static final String RUBOCOP_FIX_LAYOUT_FLAG = "--fix-layout";
  public static final String RUBOCOP_FORCE_EXCLUSION_FLAG = "--force-exclusion";
  public static final String RUBOCOP_AUTOCORRECT_FLAG = "-a";
  /**
   * Autocorrect-all flag, chosen by getAutocorrectArgs for gem versions 0.87 and newer.
   */
  protected static final String RUBOCOP_AUTOCORRECT_ALL_FLAG = "-A";
  private static final String RUBOCOP_STDIN_FLAG = "--stdin";
  private static final String RUBOCOP_ONLY_COP_FLAG = "--only";
  private static final String RUBOCOP_FORMAT_FLAG = "--format";

  private static final String RUBOCOP_CONFIG_FILE_FLAG = "--config";

  /**
   * Backs the instance showRubocopError; each model instance holds its own manager of ERROR
   * notifications in the rubocop group.
   */
  private final SingletonNotificationManager myErrorNotificationManager = new SingletonNotificationManager(RUBOCOP_NOTIFICATION_GROUP_ID,
                                                                                                           NotificationType.ERROR);

  @NotNull
  public String getGemName() {
    return GEM_NAME;
  }

  @NotNull
  public String getGemScriptName() {
    return GEM_SCRIPT_NAME;
  }

  /**
   * Installs only missing gems, in the background, without documentation; both install steps share
   * one errorHolder map, and the caller's callback is attached only to the rubocop step.
   */
  void installToSdk(@Nullable Module module,
                    @NotNull Sdk sdk,
                    @Nullable Runnable callback) {
    final Map<GemDependency, String> errorHolder = new HashMap<>();
    final GemInstallCommandOptions installOpts = new GemInstallCommandOptions().withNoDocument();

    Runnable rubocopRunnable = () -> GemInstallUtil.installGemsInBackground(sdk,
                                                                            module,
                                                                            GemDependency.anyAsList(getGemName()),
                                                                            installOpts,
                                                                            GemInstallProcessOptions.installMissingOnlyAsync(errorHolder).withCallback(
                                                                              callback));

    // Rubies below 2.2 get the "parallel" gem installed before rubocop itself
    boolean needToFixRuby21 = RubyLanguageLevelService.getEffectiveLanguageLevel(sdk).isLessThan(LanguageLevel.RUBY22);
    // Below Ruby 2.2 the rubocop install runs as the callback of the "parallel" install, so the
    // order is parallel first, then rubocop, then the caller's callback.
    if (needToFixRuby21) {
      GemInstallUtil.installGemsInBackground(sdk, module, GemDependency.anyAsList("parallel"), installOpts,
                                             GemInstallProcessOptions.installMissingOnlyAsync(errorHolder).withCallback(rubocopRunnable));

    }
    else {
      rubocopRunnable.run();
    }
  }

  @Override
  public String toString() {
    return "Linter: " + getGemName();
  }

  /**
   * True when the gem version is at least 1.31: compare("1.31", "1.30.1") is positive, giving
   * false, while "1.31" or "1.40" gives zero or less, giving true.
   */
  public boolean canRunInServerMode(@Nullable String gemVersion) {
    return VersionComparatorUtil.compare(SERVER_MODE_VERSION, gemVersion) <= 0;
  }

  @VisibleForTesting
  public boolean isServerModeCompatible(@NotNull Sdk sdk, @Nullable String gemVersion) {
    // Combines three checks: the registry switch, OS and SDK support, and the gem version; any one
    // failing disables server mode.
    return isServerModeEnabled() && isSupportedPlatform(sdk) && canRunInServerMode(gemVersion);
  }

  /**
   * This should be checked for corresponding model: standard or rubocop.
   */
  public final boolean isSupportedPlatform(@Nullable Sdk sdk) {
    // Windows is rejected before the SDK is looked at; a null SDK is also unsupported.
    if (!isSupportedOS()) {
      return false;
    }
    return sdk != null && isSdkCompatible(sdk);
  }

  public boolean isSdkCompatible(@NotNull Sdk sdk) {
    // Rejects JRuby SDKs, remote interpreters and Ruby versions below 2.0.
    return !JRubySdkUtil.isJRubySDK(sdk) && !RubyRemoteInterpreterManager.isRemoteSdk(sdk)
           && RubyVersionUtil.isVersionGreaterOrEqual(sdk, "2.0");
  }

  @NotNull
  public final List<String> getServerArgs(@NotNull Sdk sdk, @Nullable String gemVersion) {
    // Returns either ["--server"] or an empty list, so callers can append the result without
    // checking.
    return isServerModeCompatible(sdk, gemVersion)
           ? List.of(RUBOCOP_SERVER_FLAG)
           : Collections.emptyList();
  }

  @NotNull
  public List<String> getAutocorrectArgs(@Nullable String gemVersion) {
    // Example: "1.20" gives ["-A"], while "0.86.0" gives ["-a"].
    return VersionComparatorUtil.compare(gemVersion, "0.87") >= 0 ? List.of(RUBOCOP_AUTOCORRECT_ALL_FLAG) : List.of(RUBOCOP_AUTOCORRECT_FLAG);
  }

  @NotNull
  public List<String> getCopFilterArgs(@Nullable String copFilter) {
    // A null or empty filter adds nothing; otherwise the result is "--only" followed by the filter
    // text.
    return StringUtil.isNotEmpty(copFilter) ? List.of(RUBOCOP_ONLY_COP_FLAG, copFilter) : Collections.emptyList();
  }

  @NotNull
  public List<String> getStdInFromFileArgs(@NotNull String path) {
    // Pairs the stdin flag with the file path, which becomes the next argument.
    return List.of(RUBOCOP_STDIN_FLAG, path);
  }

  @NotNull
  public List<String> getJsonFormatArgs() {
    return List.of(RUBOCOP_FORMAT_FLAG, "json");
  }

  @NotNull
  public List<String> getConfigFileArgs(@NotNull Project project, @NotNull VirtualFile root) {

    // An empty path from the project's RubocopService means no config file is set, so no flag is
    // added.
    String configFilePath = RubocopService.getInstance(project).getConfigFilePath();

    if (configFilePath.isEmpty()) {
      return Collections.emptyList();
    }

    // Looks up the path as given first, then joined to the root's path, and keeps the first hit;
    // for example "cfg/.rubocop.yml" under root /proj can resolve to /proj/cfg/.rubocop.yml.
    VirtualFile configFile = ObjectUtils.coalesce(VfsUtil.findFile(Path.of(configFilePath), false),
                                                  VfsUtil.findFile(Path.of(root.getPath(), configFilePath), false));
    // A path that resolves to no file drops the flag instead of raising an error.
    if (configFile == null) {
      return Collections.emptyList();
    }

    // The config path is passed relative to the root, not as the absolute path that was found.
    return List.of(RUBOCOP_CONFIG_FILE_FLAG, RubocopUtil.getFilePathRelativeToRoot(configFile, root));
  }

  /**
   * Uses the bundle's generic title when the response has none; the details action is added only
   * when there is an error message, and the disable action is always added.
   */
  void showRubocopError(@NotNull Project project, @NotNull RubocopResponse response) {
    String errorTitle = ObjectUtils.coalesce(response.getErrorTitle(), RBundle.message("inspection.rubocop.error"));
    String errorMessage = response.getErrorMessage();
    myErrorNotificationManager.notify(errorTitle, "", project, notification -> {
      if (errorMessage != null) {
        notification.addAction(createDetailsAction(project, errorTitle, errorMessage));
      }
      notification.addAction(createDisableRubocopAction(project));
    });
  }

  @TestOnly
  public static void installRubocop(@NotNull Sdk sdk) {
    // Installs with no module and no callback through the shared INSTANCE.
    INSTANCE.installToSdk(null, sdk, null);
  }

  @NotNull
  private static AnAction createDetailsAction(@NotNull Project project, @NlsContexts.TabTitle @NotNull String tabTitle,
                                              @NotNull String errorMessage) {
    // The details action wraps the message in an Exception so ExecutionHelper.showErrors can show
    // it in a tab titled with the error title.
    return new AnAction(RBundle.message("inspection.rubocop.details")) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        ExecutionHelper.showErrors(project, Collections.singletonList(new Exception(errorMessage)),
                                   tabTitle, null);
      }
    };
  }

  @NotNull
  static AnAction createDisableRubocopAction(@NotNull Project project) {
    return new AnAction(RBundle.message("inspection.rubocop.disable")) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        // Expires the clicked notification first, so it goes away once the inspection is disabled.
        Notification.get(e).expire();
        RubocopInspection.disableInspection(project);
      }
    };
  }

  /**
   * Varargs form that forwards to the list overload.
   */
  static void showRubocopError(@NlsContexts.NotificationContent @NotNull String message, AnAction @NotNull ... actions) {
    showRubocopError(message, Arrays.asList(actions));
  }

  static void showRubocopError(@NlsContexts.NotificationContent @NotNull String message, @NotNull List<AnAction> actions) {
    // Unlike the instance method, this builds a new notification on each call, always with the
    // generic error title.
    Notification notification = new Notification(RUBOCOP_NOTIFICATION_GROUP_ID, RBundle.message("inspection.rubocop.error"),
                                                 message, NotificationType.ERROR);
    actions.forEach(notification::addAction);
    Notifications.Bus.notify(notification);
  }

  @NotNull
  public static RubocopLinterModel getModel(@NotNull Project project) {
    // The project's use-standard setting picks StandardLinterModel; otherwise the rubocop
    // singleton is returned.
    return RubocopService.getInstance(project).isUseStandard() ? StandardLinterModel.INSTANCE : INSTANCE;
  }

  @NotNull
  public static RubocopLinterModel getModel(@NotNull String gemName) {
    // Only an exact match with the standard model's gem name selects it; any other name, unknown
    // ones included, maps to the rubocop model.
    return gemName.equals(StandardLinterModel.INSTANCE.getGemName())
           ? StandardLinterModel.INSTANCE
           : INSTANCE;
  }

  private static boolean isServerModeEnabled() {
    // Server mode can be switched off through the "ruby.rubocop.server.support" registry key.
    return Registry.is("ruby.rubocop.server.support");
  }

  public static boolean containsServerFlag(@NotNull RubyGemExecutionContext rubocopContext) {
    // Checks for the exact "--server" argument, as added by getServerArgs, in the execution
    // context.
    return rubocopContext.getArguments().contains(RUBOCOP_SERVER_FLAG);
  }

  public static boolean isSupportedOS() {
    return !SystemInfo.isWindows;
  }

  /**
   * Protected so a subclass such as the standard model can extend it, while others use INSTANCE or
   * getModel.
   */
  protected RubocopLinterModel() {
  }
}
