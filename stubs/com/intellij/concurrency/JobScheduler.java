// Stand-in for the host platform: the shared scheduler for delayed background work.
package com.intellij.concurrency;

import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.concurrent.ScheduledExecutorService;

public final class JobScheduler {
  private JobScheduler() {
  }

  /** The application's scheduled executor, as on the host. */
  public static ScheduledExecutorService getScheduler() {
    return AppExecutorUtil.getAppScheduledExecutorService();
  }
}
