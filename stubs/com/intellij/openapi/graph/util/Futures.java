// Stand-in for the host platform: futures run on the UI thread or in the background with progress.
package com.intellij.openapi.graph.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class Futures {
  private Futures() {
  }

  public static CompletableFuture<Void> runInEdtAsync(Runnable runnable) {
    CompletableFuture<Void> future = new CompletableFuture<>();
    ApplicationManager.getApplication().invokeLater(() -> {
      try {
        runnable.run();
        future.complete(null);
      }
      catch (Throwable e) {
        future.completeExceptionally(e);
      }
    });
    return future;
  }

  public static <T> CompletableFuture<T> runAsyncProgressInBackground(Project project, String title, boolean canBeCancelled,
                                                                      Function<ProgressIndicator, CompletableFuture<T>> action) {
    ProgressIndicator indicator = new EmptyProgressIndicator();
    return CompletableFuture.supplyAsync(() -> action.apply(indicator)).thenCompose(future -> future);
  }
}
