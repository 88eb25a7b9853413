/*
 * Locates executables and builds PATH-style variable values for Ruby tooling. Executables are
 * found by checking each directory of a separator-separated path value, which comes from the IDE's
 * own environment, from the first `PATH=` line of `~/.profile`, or from a scan of each filesystem
 * root for `ruby*` folders. The string helpers join an existing value with a new entry and treat a
 * null or empty value as absent. Overloads that take a `RubySdkSystemAccessor` use that accessor's
 * OS and separator instead of the IDE host's.
 */
package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;

public final class OSUtil {
  /**
   * Computed once at class load, with the exact key spelling found in the environment map on
   * Windows; the two name constants it relies on are compile-time constants, so declaring them
   * further down is harmless.
   */
  @NonNls private static final String PATH_NAME = getPathVariableName();

  private static final Logger LOG = Logger.getInstance(OSUtil.class);

  /**
   * MULTILINE lets `^` and `$` match at each line, so only a line that starts with optional blanks
   * and then `PATH` matches; a line such as `export PATH=...` does not.
   */
  private static final Pattern MAC_OS_PATH_IN_PROFILE = Pattern.compile("^\\s*PATH\\s*=(.*)$", Pattern.MULTILINE);

  @NonNls private static final String UNIX_PATH_NAME = "PATH";
  @NonNls private static final String WINDOWS_DEFAULT_PATH_NAME = "Path";

  private OSUtil() {
  }

  //Returns a list of: [<root>]:\ruby<*>\bin\<name>
  public static @NotNull Collection<String> findExecutableOnWindowsRootAndProgramFiles(final @NotNull String name) {
    final List<String> paths = new ArrayList<>();

    // Cancellable modal task; it walks only the direct children of each root and calls
    // `checkCanceled` per entry so the user can stop a slow scan.
    Task.Modal task = new Task.Modal(null, RBundle.message("sdk.searching.for", name), true) {
      @Override
      public void run(@NotNull final ProgressIndicator indicator) {
        for (File root : File.listRoots()) {
          if (root.isDirectory()) {
            File[] files = root.listFiles();
            if (files != null) {
              for (File file : files) {
                indicator.checkCanceled();

                if (file.isDirectory() && file.getName().toLowerCase(Locale.getDefault()).startsWith("ruby")) { //$NON-NLS-1$
                  File rubyExe = new File(FileUtil.join(file.getPath(), "bin", name)); //$NON-NLS-1$
                  if (rubyExe.exists()) {
                    paths.add(rubyExe.getPath());
                  }
                }
              }
            }
          }
        }
      }
    };

    Application application = ApplicationManager.getApplication();
    ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
    // Off the dispatch thread with a progress indicator already active, the scan runs in the
    // caller's thread under that indicator; otherwise it is queued as its own modal task.
    if (application != null && !application.isDispatchThread() && indicator != null) {
      task.run(indicator);
    }
    else {
      task.queue();
    }

    return paths;
  }

  /**
   * Windows environments may spell the variable as `PATH`, `Path` and so on; returning the key as
   * it appears in the map (e.g. `PATH`) lets a later lookup by this name find the value, with
   * `Path` as the fallback when no key matches.
   */
  private static @NotNull String getPathVariableName() {
    if (SystemInfo.isWindows) {
      String defaultPathName = WINDOWS_DEFAULT_PATH_NAME;
      for (String key : EnvironmentUtil.getEnvironmentMap().keySet()) {
        if (WINDOWS_DEFAULT_PATH_NAME.equalsIgnoreCase(key)) {
          return key;
        }
      }
      return defaultPathName;
    }
    else {
      return UNIX_PATH_NAME;
    }
  }

  /**
   * Chooses by the accessor's OS, not the host's, and returns the fixed `Path` spelling on Windows
   * without looking at any environment.
   */
  public static @NotNull String getPathEnvVariableName(final @NotNull RubySdkSystemAccessor accessor) {
    if (accessor.isWindows()) {
      return WINDOWS_DEFAULT_PATH_NAME;
    }

    return UNIX_PATH_NAME;
  }

  public static @Nullable String getPathEnvVariableName() {
    if (!SystemInfo.isWindows && !SystemInfo.isUnix) {
      LOG.error(RBundle.message("os.not.supported"));
      return null;
    }
    return PATH_NAME;
  }

  /**
   * Example on Unix: `/usr/bin` plus `/opt/ruby/bin` gives `/usr/bin:/opt/ruby/bin`; on Windows
   * the separator is `;` and every slash in the joined value, old part included, becomes a
   * backslash.
   */
  public static String appendToPATHenvVariable(final @Nullable String path, final @NotNull String additionalPath) {
    String pathValue;
    if (StringUtil.isEmpty(path)) {
      pathValue = additionalPath;
    }
    else {
      pathValue = path + File.pathSeparatorChar + additionalPath;
    }

    return FileUtil.toSystemDependentName(pathValue);
  }

  public static String prependToPathEnvVariable(final @Nullable String path, final @NotNull String additionalPath) {
    String pathValue;
    if (StringUtil.isEmpty(path)) {
      pathValue = additionalPath;
    }
    else {
      pathValue = additionalPath + File.pathSeparatorChar + path;
    }

    return FileUtil.toSystemDependentName(pathValue);
  }

  /**
   * Joins with the target system's separator from the accessor and leaves slashes untouched, since
   * the target OS may differ from the host.
   */
  public static String prependToPathEnvVariable(final @Nullable String path, final @NotNull String additionalPath,
                                                final @NotNull RubySdkSystemAccessor accessor) {
    String pathValue;
    if (StringUtil.isEmpty(path)) {
      pathValue = additionalPath;
    }
    else {
      pathValue = additionalPath + accessor.getPathSeparator() + path;
    }
    return pathValue;
  }

  public static String getIdeaSystemPath() {
    return EnvironmentUtil.getValue(StringUtil.notNullize(getPathEnvVariableName()));
  }

  /**
   * Returns an empty list when there is no readable `~/.profile` or it has no matching `PATH=`
   * line (the null path yields no entries).
   */
  public static @NotNull List<String> findExecutableInMacOSProfile(final @NotNull String exeName) {
    File profile = getMacOsProfile();
    if (profile == null) return Collections.emptyList();

    String fileText;
    try {
      fileText = FileUtil.loadFile(profile);
    }
    catch (IOException e) {
      return Collections.emptyList();
    }

    final String additionalPath = extractAdditionalPathFromProfileText(fileText);
    return findExecutablesForNameInPathEnvValue(exeName, additionalPath);
  }

  @ApiStatus.Internal
  public static @Nullable String extractAdditionalPathFromProfileText(final String fileText) {
    Matcher matcher = MAC_OS_PATH_IN_PROFILE.matcher(fileText);
    if (matcher.find()) {
      final String path = matcher.group(1);
      return path.trim();
    }

    return null;
  }

  private static @Nullable File getMacOsProfile() {
    String userHomePath = SystemProperties.getUserHome();
    if (StringUtil.isEmpty(userHomePath)) return null;

    String profilePath = FileUtil.toSystemDependentName(userHomePath + "/.profile");
    File profile = new File(profilePath);
    try {
      // A SecurityException from the existence checks is treated the same as a missing file.
      if (!profile.exists() || !profile.isFile()) return null;
    }
    catch (SecurityException e) {
      return null;
    }
    return profile;
  }

  public static @NotNull List<String> findExecutablesByName(final @NotNull String exeName) {
    return findExecutablesForNameInPathEnvValue(exeName, getIdeaSystemPath());
  }

  /**
   * Splits on the host separator; StringTokenizer skips empty entries, so `a::b` checks only `a`
   * and `b`. Results keep path order and repeat a path when a directory is listed twice.
   */
  private static @NotNull List<String> findExecutablesForNameInPathEnvValue(final @NotNull String exeName, final @Nullable String pathEnvVar) {
    List<String> executables = new ArrayList<>();

    if (pathEnvVar != null) {
      StringTokenizer st = new StringTokenizer(pathEnvVar, File.pathSeparator);
      while (st.hasMoreTokens()) {
        String pathItem = st.nextToken();
        pathItem = VirtualFileUtil.convertToVFSPathAndNormalizeSlashes(pathItem);
        String executablePath = pathItem + "/" + exeName; //$NON-NLS-1$
        executablePath = FileUtil.toSystemDependentName(executablePath);
        File possibleExecutable = new File(executablePath);
        try {
          if (possibleExecutable.exists() && possibleExecutable.isFile()) {
            executables.add(executablePath);
          }
        }
        catch (SecurityException e) {
          // Ignoring the exception, since can't check existing of a file in the specified path
        }
      }
    }

    return executables;
  }

  public static @NotNull String prependToRUBYLIBEnvVariable(final @NotNull RubySdkSystemAccessor accessor,
                                                            final @Nullable String rubyLibVal, final @NotNull String additionalPath) {
    // Only the added entry is converted to forward slashes: accessor separator `:`, existing `/a`
    // and added `/x/lib` give `/x/lib:/a`.
    String normalizedPath = FileUtil.toSystemIndependentName(additionalPath);
    return StringUtil.isEmpty(rubyLibVal) ? normalizedPath : String.join(accessor.getPathSeparator(), normalizedPath, rubyLibVal);
  }

  /**
   * Changes `env` in place; a missing or empty current value is replaced by `value` rather than
   * joined.
   */
  public static void appendToEnvVariable(final @NotNull String envVariableName, final @NotNull String value,
                                         @NotNull Map<String, String> env, final @NotNull String separator) {
    String currentValue = env.get(envVariableName);
    String newValue;
    if (StringUtil.isEmpty(currentValue)) {
      newValue = value;
    }
    else {
      newValue = currentValue + separator + value;
    }

    env.put(envVariableName, newValue);
  }
}
