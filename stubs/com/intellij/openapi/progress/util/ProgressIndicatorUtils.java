// Stand-in for the host platform: waits that stay cancellable.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.ThrowableComputable;

public final class ProgressIndicatorUtils {
  private ProgressIndicatorUtils() {
  }

  /** Calls the waiter until it answers true, checking for cancellation between calls. */
  public static void awaitWithCheckCanceled(ThrowableComputable<Boolean, ? extends Exception> waiter) {
    try {
      while (!waiter.compute()) {
        ProgressManager.checkCanceled();
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
