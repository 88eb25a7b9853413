package org.jetbrains.plugins.ruby.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.BackgroundTaskQueue;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.TestOnly;

/**
 * Maintains task queues for batch jobs.
 *
 * Provides only <code>MergingUpdateQueue</code> and <code>BackgroundTaskQueue</code>.
 *
 * <code>MergingUpdateQueue</code> interface:
 * <pre><code>
 *   val queue: ProjectQueues = ...
 *   queue.queue("refresh", Update.create(Unit) { ... }) {
 *     MergingUpdateQueue("refresh.queue")
 *   }
 *   // It allows us to merge update tasks into one. I.e. two identical tasks will be emerged.
 * </code></pre>
 *
 * <code>BackgroundTaskQueue</code> interface:
 * <pre><code>
 *   val queue: ProjectQueues = ...
 *   queue.queue("refresh",
 *     object : Task.Backgroundable(module.project, "Refresh", true, PerformInBackgroundOption.DEAF) {
 *       override fun run(indicator: ProgressIndicator) {
 *         // The long operation here
 *       }
 *     })
 *   // These tasks will be executed one by one.
 * </code></pre>
 *
 * <code>ProjectQueues</code> automatically disposes all registered
 * <code>MergingUpdateQueue</code>, when project disposes.
 */
public class ProjectQueues implements Disposable {
  private final @NotNull Project myProject;
  /**
   * Keyed by title, so tasks sharing a title run in sequence on one queue, while tasks with
   * different titles run on separate queues.
   */
  private final Map<@NlsSafe String, BackgroundTaskQueue> myBackgroundQueues = new ConcurrentHashMap<>();
  private final Map<String, MergingUpdateQueue> myMergingUpdateQueues = new ConcurrentHashMap<>();
  private volatile boolean myDisposed = false;

  public ProjectQueues(@NotNull Project project) {
    myProject = project;
  }

  /**
   * @return Owner project
   */
  public @NotNull Project getProject() {
    return myProject;
  }

  /**
   * Put task into back-ground queue. Tasks will be executed one by one.
   *
   * @param queueTitle Name of queue. Could be displayed in UI.
   * @param task       It will be executed later
   */
  public void queue(@NlsContexts.ProgressTitle @NotNull String queueTitle, Task.@NotNull Backgroundable task) {
    // Any call made after dispose fails here instead of creating a queue that nothing would
    // dispose.
    if (myDisposed) throw new AssertionError("Already disposed");

    // computeIfAbsent on the concurrent map makes sure concurrent callers with the same title get
    // one shared queue.
    myBackgroundQueues.computeIfAbsent(
      queueTitle,
      title -> new BackgroundTaskQueue(getProject(), title)
    ).run(task);
  }

  /**
   * Waits for the queue content to be executed.
   *
   * <code>
   *   val queue: Queue = ...
   *   queue.queue("fetch", Task(...))
   *   queue.queue("scan", Task(...))
   *   queue.waitForExecutedInTests("fetch") // "scan" is free
   * </code>
   *
   * @see BackgroundTaskQueue#waitForTasksToFinish()
   *
   * @param title queue name
   */
  @TestOnly
  public void waitForExecutedInTests(@NotNull String title) {
    // This is null when no task has been queued under the title, so the next line throws.
    BackgroundTaskQueue queue = myBackgroundQueues.get(title);
    queue.waitForTasksToFinish();
  }

  /**
   * Put update into the merging queue with the given title,
   * creating the queue with <code>queueProducer</code> on first use.
   */
  public void queue(
    @NotNull String queueTitle,
    @NotNull Update update,
    @NotNull Supplier<? extends MergingUpdateQueue> queueProducer
  ) {
    if (myDisposed) throw new AssertionError("Already disposed");

    myMergingUpdateQueues.computeIfAbsent(
      queueTitle,
      it -> {
        // The supplier runs only on the first use of a title; later queueProducer arguments are
        // ignored, even if they would build a differently configured queue.
        MergingUpdateQueue newQueue = queueProducer.get();
        // Registering under this service ties the queue's lifetime to the service, so the queue is
        // disposed along with it.
        Disposer.register(this, newQueue);
        return newQueue;
      }
    ).queue(update);
  }

  /**
   * Disposes initialized queues and prohibits transfer
   * of tasks into queues.
   */
  @Override
  public void dispose() {
    // This only blocks new submissions; the registered merging queues are disposed by Disposer as
    // children of this service.
    myDisposed = true;
  }

  public static @NotNull ProjectQueues getInstance(@NotNull Project project) {
    return project.getService(ProjectQueues.class);
  }

  public static @NotNull ProjectQueues getInstance(@NotNull Module module) {
    return getInstance(module.getProject());
  }
}
