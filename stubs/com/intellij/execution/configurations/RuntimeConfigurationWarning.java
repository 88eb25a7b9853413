// Stand-in for the host platform: a run configuration problem that lets the run go on.
package com.intellij.execution.configurations;

public class RuntimeConfigurationWarning extends RuntimeConfigurationException {
  public RuntimeConfigurationWarning(String message) {
    super(message);
  }

  /**
   * The quick fix is dropped here; the platform keeps it and offers it.
   */
  public RuntimeConfigurationWarning(String message, Runnable quickFix) {
    super(message);
  }
}
