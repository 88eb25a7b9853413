// Stand-in for the host platform: runs requests on the event thread after a delay; cancelled with its parent.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

public class Alarm implements Disposable {
  private final List<Timer> timers = new CopyOnWriteArrayList<>();
  private volatile boolean disposed;

  public Alarm(Disposable parentDisposable) {
    Disposer.register(parentDisposable, this);
  }

  public void addRequest(Runnable request, int delayMillis) {
    Timer timer = new Timer(delayMillis, null);
    timer.addActionListener(event -> {
      timers.remove(timer);
      if (threadToUse == ThreadToUse.POOLED_THREAD) java.util.concurrent.ForkJoinPool.commonPool().execute(request);
      else request.run();
    });
    timer.setRepeats(false);
    timers.add(timer);
    timer.start();
  }

  /** With one modality state here, a request runs whatever its state. */
  public void addRequest(Runnable request, int delayMillis, ModalityState modalityState) {
    addRequest(request, delayMillis);
  }

  public boolean isDisposed() {
    return disposed;
  }

  public void cancelAllRequests() {
    for (Timer timer : timers) timer.stop();
    timers.clear();
  }

  @Override
  public void dispose() {
    disposed = true;
    cancelAllRequests();
  }

  /** An alarm with no parent: it lives until disposed. */
  public Alarm() {
  }

  /** Where requests run: on the event thread or on a pooled thread. */
  public enum ThreadToUse { SWING_THREAD, POOLED_THREAD }

  private ThreadToUse threadToUse = ThreadToUse.SWING_THREAD;

  public Alarm(ThreadToUse threadToUse, Disposable parentDisposable) {
    this(parentDisposable);
    this.threadToUse = threadToUse;
  }
}
