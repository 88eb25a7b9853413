// Stand-in for the host platform: pooled threads for blocking work.
package com.intellij.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppJavaExecutorUtil {
  private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "pooled IO thread");
    thread.setDaemon(true);
    return thread;
  });

  private AppJavaExecutorUtil() {
  }

  public static void executeOnPooledIoThread(Runnable task) {
    IO_POOL.execute(task);
  }
}
