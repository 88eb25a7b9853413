/*
 * Immutable holder for JRuby compiler options: heap size, extra options, target path and a flag to
 * clear the target directory. All are fixed at construction.
 */
package org.jetbrains.plugins.ruby.ruby.compiler;

public class JRubyCompilerSettings {
  private final String heapSize;
  private final String additionalOptions;
  private final String targetPath;
  private final boolean clearTargetDirectory;

  /**
   * Nothing is checked here, so any of the strings may be null or empty.
   */
  public JRubyCompilerSettings(String heapSize, String additionalOptions, String targetPath, boolean clearTargetDirectory) {
    this.heapSize = heapSize;
    this.additionalOptions = additionalOptions;
    this.targetPath = targetPath;
    this.clearTargetDirectory = clearTargetDirectory;
  }

  public String getHeapSize() {
    return heapSize;
  }

  public String getAdditionalOptions() {
    return additionalOptions;
  }

  public String getTargetPath() {
    return targetPath;
  }

  /**
   * Has no get prefix, unlike the other accessors; it returns the constructor's flag.
   */
  public boolean clearTargetDirectory() {
    return clearTargetDirectory;
  }
}
