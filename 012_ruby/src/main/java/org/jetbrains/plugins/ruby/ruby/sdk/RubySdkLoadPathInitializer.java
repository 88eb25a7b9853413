/*
 * Runs SDK load-path initialization tasks one at a time on a single worker thread. Tasks wait in a
 * priority queue, and the task submitted most recently runs first. Each submitted task's future is
 * kept per SDK. requestInitializationSynchronized lets a caller block until an SDK's task is done,
 * and pulls that task to the front if it is still queued.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.progress.CancellationUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public enum RubySdkLoadPathInitializer {
  INSTANCE;

  private static final Logger LOG = Logger.getInstance(RubySdkLoadPathInitializer.class);

  /**
   * One thread, so tasks never overlap; newTaskFor gives each submission the next counter value,
   * so newer tasks have higher priority.
   */
  private final ThreadPoolExecutor myExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                                                                       new PriorityBlockingQueue<>()) {

    private final AtomicInteger myCurrentPriority = new AtomicInteger(0);

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable r, T value) {
      // A task being resubmitted is reused and only gets a new priority, so the future a caller
      // holds stays the same object.
      if (r instanceof PriorityFutureTask) {
        ((PriorityFutureTask<T>)r).setPriority(myCurrentPriority.incrementAndGet());
        return (PriorityFutureTask<T>)r;
      }
      else {
        return new PriorityFutureTask<>(r, value, myCurrentPriority.incrementAndGet());
      }
    }
  };

  private final Map<Sdk, Future<?>> myFutureMap = Collections.synchronizedMap(new HashMap<>());

  @SuppressWarnings("unchecked")
  @NotNull Future<?> scheduleInitialization(@NotNull Sdk sdk, @NotNull Runnable runnable) {
    Future<?> future = myExecutor.submit(runnable);
    // Only the latest future per SDK is kept; a new submission for the same SDK replaces the older
    // entry.
    myFutureMap.put(sdk, future);
    return future;
  }

  /**
   * Must run off the dispatch thread because it blocks; it expects scheduleInitialization to have
   * run for this SDK first.
   */
  void requestInitializationSynchronized(@NotNull Sdk sdk) throws ProcessCanceledException {
    ApplicationManager.getApplication().assertIsNonDispatchThread();

    Future<?> futureNeeded = myFutureMap.get(sdk);

    if (!(futureNeeded instanceof PriorityFutureTask)) {
      throw new IllegalStateException("Sdk " + sdk + " should have tried to initialize itself, future is " + futureNeeded);
    }

    try {
      // If the task is still queued, it is removed and submitted again, which gives it the newest
      // counter and moves it to the head of the queue before waiting for it.
      if (myExecutor.remove((PriorityFutureTask<?>)futureNeeded)) {
        scheduleInitialization(sdk, (PriorityFutureTask<?>)futureNeeded).get();
      }
      else {
        // Otherwise the task is running or finished, so this waits in a cancellable way;
        // cancellation passes through, and other failures are only logged.
        try {
          CancellationUtil.getCancellable(futureNeeded);
        }
        catch (ProcessCanceledException pce) {
          throw pce;
        }
        catch (Exception e) {
          LOG.error(e);
        }
      }
    }
    catch (ExecutionException e) {
      // A failure in the initialization task surfaces as a RuntimeException carrying the original
      // cause; an interrupt is swallowed.
      throw new RuntimeException(e.getCause());
    }
    catch (InterruptedException ignored) {
    }
  }


  private static final class PriorityFutureTask<T> extends FutureTask<T> implements Comparable<PriorityFutureTask<T>> {

    private volatile int myPriority;
    private Runnable myRunnable;

    private PriorityFutureTask(Runnable runnable, T result, int priority) {
      super(runnable, result);
      myRunnable = runnable;
      myPriority = priority;
    }

    public Runnable getRunnable() {
      return myRunnable;
    }

    public void setPriority(int aPriority) {
      myPriority = aPriority;
    }

    @Override
    protected void done() {
      // Drops the runnable once the task completes, so a finished future does not keep it
      // reachable.
      myRunnable = null;
    }

    @Override
    public int compareTo(PriorityFutureTask<T> o) {
      // Reverses the order by priority. For priorities 5 and 3 this gives -(5-3) = -2, so the task
      // with 5 sorts first and runs first.
      return -(myPriority - o.myPriority);
    }
  }
}
