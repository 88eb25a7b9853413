// Stand-in for the host platform: runs queued updates after a delay, once each: an update queued while an equal
// one waits replaces it, and one that a waiting update can eat is dropped.
package com.intellij.util.ui.update;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MergingUpdateQueue implements com.intellij.openapi.Disposable {
  /**
   * Updates run on this one daemon thread in this stub, while the platform queue runs them on the
   * Swing event thread by default.
   */
  private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
    Thread thread = new Thread(runnable, "MergingUpdateQueue");
    thread.setDaemon(true);
    return thread;
  });

  /** A modality component meaning: whatever component is showing. */
  public static final javax.swing.JComponent ANY_COMPONENT = new javax.swing.JComponent() {
  };

  private volatile int mergingTimeSpan;
  private final Set<Update> pending = new LinkedHashSet<>();

  public MergingUpdateQueue(String name, int mergingTimeSpan) {
    this.mergingTimeSpan = mergingTimeSpan;
  }

  /**
   * The activity flag and modality component are ignored here, while the platform queue holds back
   * an inactive queue until it is activated.
   */
  public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, javax.swing.JComponent modalityStateComponent) {
    this(name, mergingTimeSpan);
  }

  public void setMergingTimeSpan(int timeSpan) {
    mergingTimeSpan = timeSpan;
  }

  public void queue(Update update) {
    synchronized (pending) {
      for (Update waiting : pending) {
        if (waiting != update && !waiting.equals(update) && waiting.canEat(update)) return;
      }
      pending.removeIf(waiting -> update.canEat(waiting));
      pending.remove(update);
      pending.add(update);
    }
    java.util.concurrent.ScheduledFuture<?> previous = scheduled;
    if (restartTimerOnAdd && previous != null) previous.cancel(false);
    scheduled = SCHEDULER.schedule(this::flush, mergingTimeSpan, TimeUnit.MILLISECONDS);
  }

  /** Runs the waiting updates now. */
  public void flush() {
    Update[] updates;
    synchronized (pending) {
      updates = pending.toArray(new Update[0]);
      pending.clear();
    }
    for (Update update : updates) update.run();
  }

  /** Drops the updates still waiting. */
  @Override
  public void dispose() {
    synchronized (pending) {
      pending.clear();
    }
  }

  public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, javax.swing.JComponent modalityStateComponent,
                            com.intellij.openapi.Disposable parent) {
    this(name, mergingTimeSpan);
    if (parent != null) com.intellij.openapi.util.Disposer.register(parent, this);
  }

  /** Updates are queued the same way in tests here. */
  public MergingUpdateQueue usePassThroughInUnitTestMode() {
    return this;
  }

  public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, javax.swing.JComponent modalityStateComponent,
                            com.intellij.openapi.Disposable parent, javax.swing.JComponent activationComponent,
                            boolean executeInDispatchThread) {
    this(name, mergingTimeSpan, isActive, modalityStateComponent, parent);
  }

  public void cancelAllUpdates() {
    synchronized (pending) {
      pending.clear();
    }
  }

  private volatile boolean restartTimerOnAdd;
  private volatile java.util.concurrent.ScheduledFuture<?> scheduled;

  /** When set, each update queued puts off running the waiting ones by the whole merging time again. */
  public MergingUpdateQueue setRestartTimerOnAdd(boolean restart) {
    restartTimerOnAdd = restart;
    return this;
  }

  /** Waits until no update is waiting any more. */
  public void waitForAllExecuted(long timeout, TimeUnit unit) throws java.util.concurrent.TimeoutException {
    long deadline = System.nanoTime() + unit.toNanos(timeout);
    while (true) {
      synchronized (pending) {
        if (pending.isEmpty()) return;
      }
      if (System.nanoTime() > deadline) throw new java.util.concurrent.TimeoutException();
      try {
        Thread.sleep(10);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new java.util.concurrent.TimeoutException();
      }
    }
  }
}
