// Stand-in for the host platform: the progress of a running task.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  boolean isRunning();

  default boolean isCanceled() {
    return false;
  }

  default void cancel() {
  }

  /** Throws ProcessCanceledException once the task was cancelled. */
  default void checkCanceled() {
    if (isCanceled()) throw new ProcessCanceledException();
  }

  default void setText(String text) {
  }

  default void setText2(String text) {
  }

  default void setFraction(double fraction) {
  }

  default void setIndeterminate(boolean indeterminate) {
  }

  default void start() {
  }
}
