// Stand-in for the host platform: the outcome of an asynchronous request: done or rejected, with callbacks for each.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.List;

public class ActionCallback {
  public static final ActionCallback DONE = new ActionCallback();
  public static final ActionCallback REJECTED = new ActionCallback();

  static {
    DONE.setDone();
    REJECTED.setRejected();
  }

  private Boolean done;
  private final List<Runnable> whenDone = new ArrayList<>();
  private final List<Runnable> whenRejected = new ArrayList<>();

  public synchronized boolean isDone() {
    return Boolean.TRUE.equals(done);
  }

  public synchronized boolean isRejected() {
    return Boolean.FALSE.equals(done);
  }

  public ActionCallback setDone() {
    List<Runnable> callbacks;
    synchronized (this) {
      if (done != null) return this;
      done = true;
      callbacks = new ArrayList<>(whenDone);
    }
    callbacks.forEach(Runnable::run);
    return this;
  }

  public ActionCallback setRejected() {
    List<Runnable> callbacks;
    synchronized (this) {
      if (done != null) return this;
      done = false;
      callbacks = new ArrayList<>(whenRejected);
    }
    callbacks.forEach(Runnable::run);
    return this;
  }

  public ActionCallback doWhenDone(Runnable runnable) {
    synchronized (this) {
      if (done == null) {
        whenDone.add(runnable);
        return this;
      }
    }
    if (isDone()) runnable.run();
    return this;
  }

  public ActionCallback doWhenRejected(Runnable runnable) {
    synchronized (this) {
      if (done == null) {
        whenRejected.add(runnable);
        return this;
      }
    }
    if (isRejected()) runnable.run();
    return this;
  }
}
