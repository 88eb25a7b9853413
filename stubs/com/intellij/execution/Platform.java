// Stand-in for the host platform: the operating system family and its path conventions.
package com.intellij.execution;

import java.io.File;

public enum Platform {
  WINDOWS('\\', ';'), UNIX('/', ':');

  public final char fileSeparator;
  public final char pathSeparator;

  Platform(char fileSeparator, char pathSeparator) {
    this.fileSeparator = fileSeparator;
    this.pathSeparator = pathSeparator;
  }

  public static Platform current() {
    return File.separatorChar == '\\' ? WINDOWS : UNIX;
  }
}
