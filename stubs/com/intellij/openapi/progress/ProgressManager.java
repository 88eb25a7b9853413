// Stand-in for the host platform: runs tasks with progress indicators; background tasks go to a pool
// thread, modal ones run at once on the caller's thread.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

import javax.swing.SwingUtilities;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();
  private static final ThreadLocal<ProgressIndicator> CURRENT = new ThreadLocal<>();
  private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "progress task");
    thread.setDaemon(true);
    return thread;
  });

  public static ProgressManager getInstance() {
    return INSTANCE;
  }

  public static void checkCanceled() {
    ProgressIndicator indicator = CURRENT.get();
    if (indicator != null) indicator.checkCanceled();
  }

  public ProgressIndicator getProgressIndicator() {
    return CURRENT.get();
  }

  public void run(Task task) {
    if (task.isModal()) {
      runTask(task, new EmptyProgressIndicator());
    }
    else {
      // Nobody else holds this fresh indicator, so the task can never be cancelled, unlike on the
      // platform.
      pool.execute(() -> runTask(task, new EmptyProgressIndicator()));
    }
  }

  public void runProcessWithProgressAsynchronously(Task.Backgroundable task, ProgressIndicator indicator) {
    pool.execute(() -> runTask(task, indicator));
  }

  /** Runs the task with the given indicator current on this thread; its callbacks follow its outcome. */
  public static void runTask(Task task, ProgressIndicator indicator) {
    try {
      runProcess(() -> task.run(indicator), indicator);
      if (indicator.isCanceled()) task.onCancel();
      else task.onSuccess();
    }
    catch (ProcessCanceledException e) {
      task.onCancel();
    }
    catch (Throwable e) {
      task.onThrowable(e);
    }
    finally {
      task.onFinished();
    }
  }

  public static void runProcess(Runnable process, ProgressIndicator indicator) {
    ProgressIndicator previous = CURRENT.get();
    CURRENT.set(indicator);
    try {
      process.run();
    }
    finally {
      CURRENT.set(previous);
    }
  }

  /**
   * Runs the process and waits for it; true unless it was cancelled. Called on the event thread, the process runs on a
   * pool thread while the event thread goes on dispatching events, as under the host's modal progress; elsewhere it
   * runs at once on this thread.
   */
  public boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled, Project project) {
    EmptyProgressIndicator indicator = new EmptyProgressIndicator();
    try {
      if (SwingUtilities.isEventDispatchThread()) {
        runOnPoolWhileDispatching(() -> runProcess(process, indicator));
      }
      else {
        runProcess(process, indicator);
      }
      return true;
    }
    catch (ProcessCanceledException e) {
      return false;
    }
  }

  private void runOnPoolWhileDispatching(Runnable process) {
    SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
    CompletableFuture<Void> done = CompletableFuture.runAsync(process, pool);
    done.whenComplete((result, failure) -> loop.exit());
    // an exit before the loop is entered makes the entering return at once
    loop.enter();
    try {
      done.join();
    }
    catch (CompletionException e) {
      if (e.getCause() instanceof RuntimeException runtime) throw runtime;
      if (e.getCause() instanceof Error error) throw error;
      throw e;
    }
  }

  public <T, E extends Exception> T runProcessWithProgressSynchronously(com.intellij.openapi.util.ThrowableComputable<T, E> process,
                                                                       String title, boolean canBeCanceled, Project project) throws E {
    // This runs on the caller's thread even on the event thread, unlike the Runnable overload and
    // the platform.
    ProgressIndicator previous = CURRENT.get();
    CURRENT.set(new EmptyProgressIndicator());
    try {
      return process.compute();
    }
    finally {
      CURRENT.set(previous);
    }
  }

  public void executeProcessUnderProgress(Runnable process, ProgressIndicator indicator) {
    runProcess(process, indicator);
  }
}
