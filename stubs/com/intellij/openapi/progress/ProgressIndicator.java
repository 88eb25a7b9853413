// Stand-in for the host platform: the progress of a running task.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  boolean isRunning();
}
