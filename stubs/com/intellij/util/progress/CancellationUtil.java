// Stand-in for the host platform: waiting for a future while the current task may be cancelled.
package com.intellij.util.progress;

import com.intellij.openapi.progress.ProgressManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class CancellationUtil {
  private CancellationUtil() {
  }

  /** Waits for the future, checking every few milliseconds whether the current task was cancelled. */
  public static <T> T getCancellable(Future<T> future) throws ExecutionException, InterruptedException {
    while (true) {
      ProgressManager.checkCanceled();
      try {
        return future.get(10, TimeUnit.MILLISECONDS);
      }
      catch (TimeoutException ignored) {
        // not done yet
      }
    }
  }
}
