// Stand-in for the host platform: a progress indicator passing its state on to the one it wraps.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProgressIndicator;

public class ProgressWrapper implements ProgressIndicator {
  private final ProgressIndicator myOriginal;

  protected ProgressWrapper(ProgressIndicator original) {
    myOriginal = original;
  }

  @Override
  public boolean isRunning() {
    return myOriginal.isRunning();
  }

  @Override
  public boolean isCanceled() {
    return myOriginal.isCanceled();
  }

  @Override
  public void start() {
    myOriginal.start();
  }
}
