// Stand-in for the host platform: the progress of the running task, to check for cancellation.
package com.intellij.openapi.progress;

public final class ProgressIndicatorProvider {
  private ProgressIndicatorProvider() {
  }

  public static void checkCanceled() {
    ProgressManager.checkCanceled();
  }
}
