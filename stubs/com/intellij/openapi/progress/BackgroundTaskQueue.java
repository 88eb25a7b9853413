// Stand-in for the host platform: runs background tasks one after another on one thread.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public class BackgroundTaskQueue {
  private final String title;
  private final ExecutorService executor;
  private final AtomicReference<Future<?>> last = new AtomicReference<>();

  public BackgroundTaskQueue(Project project, String title) {
    this.title = title;
    executor = Executors.newSingleThreadExecutor(runnable -> {
      Thread thread = new Thread(runnable, "background queue: " + title);
      thread.setDaemon(true);
      return thread;
    });
  }

  public void run(Task.Backgroundable task) {
    // Each task runs under an EmptyProgressIndicator, so no progress is shown as in the platform;
    // the project argument is ignored.
    last.set(executor.submit(() -> ProgressManager.runTask(task, new EmptyProgressIndicator())));
  }

  public boolean isEmpty() {
    Future<?> future = last.get();
    return future == null || future.isDone();
  }

  public void waitForTasksToFinish() {
    Future<?> future = last.get();
    if (future == null) return;
    try {
      future.get();
    }
    catch (Exception ignored) {
      // the task reported its own failure
    }
  }

  @Override
  public String toString() {
    return title;
  }
}
