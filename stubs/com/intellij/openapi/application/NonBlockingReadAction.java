// Stand-in for the host platform: a read action run in the background. There is no write lock here to yield to:
// it runs once on the executor given, unless expired, then hands its result to the event thread if asked.
package com.intellij.openapi.application;

import com.intellij.openapi.project.Project;

import javax.swing.SwingUtilities;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public final class NonBlockingReadAction<T> {
  private final Callable<? extends T> computation;
  private final List<BooleanSupplier> expirations = new ArrayList<>();
  private Consumer<? super T> uiConsumer;

  NonBlockingReadAction(Callable<? extends T> computation) {
    this.computation = computation;
  }

  public NonBlockingReadAction<T> expireWhen(BooleanSupplier expired) {
    expirations.add(expired);
    return this;
  }

  /**
   * Nothing is committed or waited for here, while the platform computes only once every document
   * is committed.
   */
  public NonBlockingReadAction<T> withDocumentsCommitted(Project project) {
    return this;
  }

  /**
   * The modality is ignored: the consumer runs on the next event-thread turn.
   */
  public NonBlockingReadAction<T> finishOnUiThread(ModalityState modality, Consumer<? super T> consumer) {
    uiConsumer = consumer;
    return this;
  }

  public CompletableFuture<T> submit(Executor executor) {
    CompletableFuture<T> future = new CompletableFuture<>();
    executor.execute(() -> {
      if (isExpired()) {
        future.cancel(false);
        return;
      }
      try {
        T result = computation.call();
        if (uiConsumer == null) {
          future.complete(result);
          return;
        }
        SwingUtilities.invokeLater(() -> {
          if (isExpired()) {
            future.cancel(false);
            return;
          }
          uiConsumer.accept(result);
          future.complete(result);
        });
      }
      catch (Throwable e) {
        future.completeExceptionally(e);
      }
    });
    return future;
  }

  private boolean isExpired() {
    for (BooleanSupplier expiration : expirations) {
      if (expiration.getAsBoolean()) return true;
    }
    return false;
  }

  /** Runs the computation on this thread and gives its result. */
  public T executeSynchronously() {
    try {
      return computation.call();
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** Expires once the disposable is disposed. */
  public NonBlockingReadAction<T> expireWith(com.intellij.openapi.Disposable parentDisposable) {
    java.util.concurrent.atomic.AtomicBoolean disposed = new java.util.concurrent.atomic.AtomicBoolean();
    com.intellij.openapi.util.Disposer.register(parentDisposable, () -> disposed.set(true));
    return expireWhen(disposed::get);
  }

  /** There is no indexing (dumb) mode here: the action is always in smart mode. */
  public NonBlockingReadAction<T> inSmartMode(Project project) {
    return this;
  }
}
