// Stand-in for the host platform: a progress indicator that only records whether it was cancelled.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator implements ProgressIndicator {
  private volatile boolean running = true;
  private volatile boolean canceled;

  @Override
  public boolean isRunning() {
    return running;
  }

  public void stop() {
    running = false;
  }

  @Override
  public boolean isCanceled() {
    return canceled;
  }

  @Override
  public void cancel() {
    canceled = true;
  }
}
