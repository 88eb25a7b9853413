// Stand-in for the host platform: finds executables in the directories of PATH.
package com.intellij.execution.configurations;

import java.io.File;

public final class PathEnvironmentVariableUtil {
  private PathEnvironmentVariableUtil() {
  }

  public static File findInPath(String fileBaseName) {
    String path = System.getenv("PATH");
    if (path == null) return null;
    for (String dir : path.split(File.pathSeparator)) {
      if (dir.isEmpty()) continue;
      File file = new File(dir, fileBaseName);
      if (file.isFile() && file.canExecute()) return file;
    }
    return null;
  }

  /** Finds the executable in the directories of the given PATH value (the process's PATH when null) that the filter accepts. */
  public static File findInPath(String fileBaseName, String pathVariableValue, java.io.FileFilter filter) {
    String path = pathVariableValue != null ? pathVariableValue : System.getenv("PATH");
    if (path == null) return null;
    for (String dir : path.split(File.pathSeparator)) {
      if (dir.isEmpty()) continue;
      File file = new File(dir, fileBaseName);
      if (file.isFile() && (filter == null ? file.canExecute() : filter.accept(file))) return file;
    }
    return null;
  }
}
