// Stand-in for the host platform: runs work on a background thread and waits for it a limited time.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public final class BackgroundTaskUtil {
  private BackgroundTaskUtil() {
  }

  /** The task's result when it finishes within the time; null otherwise (it then goes on unobserved). */
  public static <T> T tryComputeFast(Function<? super ProgressIndicator, ? extends T> backgroundTask, long maxMillis) {
    // The task gets a null indicator here, while the platform's is cancelled on timeout.
    CompletableFuture<T> future = CompletableFuture.supplyAsync(() -> backgroundTask.apply(null));
    try {
      return future.get(maxMillis, TimeUnit.MILLISECONDS);
    }
    catch (Exception e) {
      return null;
    }
  }
}
