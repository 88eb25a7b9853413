// Stand-in for the host platform: a run configuration error that stops the run.
package com.intellij.execution.configurations;

public class RuntimeConfigurationError extends RuntimeConfigurationException {
  public RuntimeConfigurationError(String message) {
    super(message);
  }

  /**
   * The quick fix is dropped here; the platform keeps it and offers it with the error.
   */
  public RuntimeConfigurationError(String message, Runnable quickFix) {
    super(message);
  }
}
