// Stand-in for the host platform: runs queued updates after a delay, once each: an update queued while an equal
// one waits replaces it.
package com.intellij.util.ui.update;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MergingUpdateQueue {
  private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
    Thread thread = new Thread(runnable, "MergingUpdateQueue");
    thread.setDaemon(true);
    return thread;
  });

  private final int mergingTimeSpan;
  private final Set<Update> pending = new LinkedHashSet<>();

  public MergingUpdateQueue(String name, int mergingTimeSpan) {
    this.mergingTimeSpan = mergingTimeSpan;
  }

  public void queue(Update update) {
    synchronized (pending) {
      pending.remove(update);
      pending.add(update);
    }
    SCHEDULER.schedule(this::flush, mergingTimeSpan, TimeUnit.MILLISECONDS);
  }

  private void flush() {
    Update[] updates;
    synchronized (pending) {
      updates = pending.toArray(new Update[0]);
      pending.clear();
    }
    for (Update update : updates) update.run();
  }
}
