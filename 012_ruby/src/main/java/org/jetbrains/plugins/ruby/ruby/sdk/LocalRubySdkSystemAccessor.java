/*
 * Answers Ruby SDK path and platform questions for the local machine, using JVM file constants and
 * IntelliJ system info. Callers share one stateless instance through getInstance.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtilRt;

import java.io.File;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class LocalRubySdkSystemAccessor implements RubySdkSystemAccessor {
  private static final LocalRubySdkSystemAccessor ourInstance = new LocalRubySdkSystemAccessor();

  public static LocalRubySdkSystemAccessor getInstance() {
    return ourInstance;
  }

  @Override
  public @NotNull String createPath(@NotNull String folder, @NotNull String name) {
    // Always joins with a forward slash whatever the OS, so ("C:\\rb", "lib") gives "C:\\rb/lib".
    // Use toSystemDependentName when native separators are needed.
    return folder + "/" + name;
  }

  @Override
  public @NotNull String getPathSeparator() {
    return File.pathSeparator;
  }

  @Override
  public @NotNull String getTmpPath() {
    // The temp directory is passed through toSystemDependentName, so it uses the platform
    // separator.
    return toSystemDependentName(FileUtilRt.getTempDirectory());
  }

  @Override
  public boolean isWindows() {
    return SystemInfo.isWindows;
  }

  @Override
  public boolean isMac() {
    return SystemInfo.isMac;
  }

  @Override
  public @NotNull String toSystemDependentName(@NonNls @NotNull String aFileName) {
    return FileUtilRt.toSystemDependentName(aFileName);
  }

  @Override
  public char getFileSeparator() {
    return File.separatorChar;
  }
}
