// Stand-in for the host platform: the installation, configuration and system folders. The system properties
// idea.home.path, idea.config.path, idea.system.path and idea.log.path set them; by default they lie under the working directory.
package com.intellij.openapi.application;

import java.nio.file.Path;

public final class PathManager {
  private PathManager() {
  }

  public static String getHomePath() {
    return System.getProperty("idea.home.path", System.getProperty("user.dir"));
  }

  public static Path getConfigDir() {
    return Path.of(System.getProperty("idea.config.path", Path.of(getHomePath(), "config").toString()));
  }

  /** The configuration folder the IDE was started with (the same as {@link #getConfigDir()} here). */
  public static Path getOriginalConfigDir() {
    return getConfigDir();
  }

  public static Path getLogDir() {
    return Path.of(getLogPath());
  }

  public static String getLogPath() {
    return System.getProperty("idea.log.path", getSystemDir().resolve("log").toString());
  }

  public static Path getSystemDir() {
    return Path.of(System.getProperty("idea.system.path", Path.of(getHomePath(), "system").toString()));
  }

  public static String getSystemPath() {
    return getSystemDir().toString();
  }
}
