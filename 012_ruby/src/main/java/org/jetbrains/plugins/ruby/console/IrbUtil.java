/*
 * Resolves the paths that IRB and Pry consoles need: the executables, the default script, and the
 * console config file converted to the form the SDK uses. It also fills in a default working
 * directory for a run configuration. All members are static helpers, and no state is kept between
 * calls.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.console.config.IrbConsoleType;
import org.jetbrains.plugins.ruby.console.config.IrbRunConfiguration;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public final class IrbUtil {
  @NonNls public static final String PRY_PROMPT_DESCRIPTION = "rb/consoles/pry_prompt_descr.txt";
  
  @NlsSafe public static final String IRB_GEM_NAME = "irb";
  @NlsSafe public static final String PRY_GEM_NAME = "pry";

  @Nullable
  public static String findIrbExecutable(@NotNull Sdk sdk, @Nullable Module module) {
    var data = RubySdkAdditionalData.from(sdk);
    // doIfNotNull yields null when the SDK has no additional data, so the lookup below is skipped
    // and resolution falls through to the gem execution context.
    var sdkGemsBinDirectory = ObjectUtils.doIfNotNull(data, RubySdkAdditionalData::getGemsBinDirectory);
    if (sdkGemsBinDirectory != null) {
      var defaultPath = FileUtil.join(sdkGemsBinDirectory, IRB_GEM_NAME);
      // The irb binary in the SDK's gem bin directory wins only if it exists on disk; otherwise
      // the gem execution context resolves it. Pry gets no such shortcut.
      if (new File(defaultPath).exists()) return defaultPath;
    }
    return getScriptPathFromExecutionContext(sdk, module, IRB_GEM_NAME);
  }

  @Nullable
  public static String findPryExecutable(@NotNull Sdk sdk, @Nullable Module module) {
    return getScriptPathFromExecutionContext(sdk, module, PRY_GEM_NAME);
  }

  @Nullable
  public static String getDefaultExecutable(@NotNull IrbConsoleType consoleType) {
    // Returns null when the console type declares no default executable; otherwise that name is
    // resolved to a full script path.
    return ObjectUtils.doIfNotNull(consoleType.getDefaultExecutable(), RubyUtil::getScriptFullPath);
  }

  @Nullable
  public static String getConsoleConfig(@NotNull Sdk sdk, @Nullable Module module, @NotNull IrbConsoleType consoleType) {
    // Null when the console type has no config path. requireNonNull throws if the script path
    // cannot be resolved, and the resolved path is then converted for the SDK and module.
    return ObjectUtils.doIfNotNull(consoleType.getConfigPath(),
                                   p -> RubySdkUtil.convertToRemote(sdk, module, Objects.requireNonNull(RubyUtil.getScriptFullPath(p))));
  }

  public static void setWorkingDirectory(@NotNull Module module, @NotNull IrbRunConfiguration cfg) {
    // A working directory the user already set is kept; only an empty or whitespace-only value
    // gets the default.
    if (!StringUtil.isEmptyOrSpaces(cfg.getWorkingDirectory())) return;

    var workingDir = getWorkingDirectory(module);
    if (workingDir != null) {
      // When neither a Rails root nor a content root is found, cfg is left unchanged.
      cfg.setWorkingDirectory(FileUtil.toSystemDependentName(workingDir.getPath()));
    }
  }

  @NotNull
  static String toLog(@NotNull String text) {
    // Makes whitespace visible in logs, e.g. "a b" plus a newline becomes "a␣b" followed by a
    // backslash and n.
    return StringUtil.escapeLineBreak(text).replace(' ','␣');
  }

  @Nullable
  private static String getScriptPathFromExecutionContext(@NotNull Sdk sdk, @Nullable Module module, @NotNull String gemName) {
    return RubyGemExecutionContext.create(sdk, gemName).withModule(module).getScriptPath();
  }

  @Nullable
  private static VirtualFile getWorkingDirectory(@NotNull Module module) {
    var container = RailsApp.fromModule(module);
    // The Rails application root is preferred; plain modules fall back to their first content
    // root.
    return (container == null) ?
           RModuleUtil.getInstance().getFirstContentRoot(module) :
           container.getRailsApplicationRoot();
  }
}
