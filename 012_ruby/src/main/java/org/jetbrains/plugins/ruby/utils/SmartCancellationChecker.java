package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.progress.ProgressManager;

/**
 * Checks for cancellation only every so many calls, for loops over many cheap items.
 */
public final class SmartCancellationChecker {
  private final int myPeriod;
  private int myCount;

  public SmartCancellationChecker() {
    this(100);
  }

  public SmartCancellationChecker(int period) {
    // A period below 1 becomes 1, which checks on every call and keeps the modulo off zero.
    myPeriod = Math.max(1, period);
  }

  public void checkCancelled() {
    // With the default period of 100, the check runs on calls 100, 200 and so on.
    if (++myCount % myPeriod == 0) ProgressManager.checkCanceled();
  }
}
