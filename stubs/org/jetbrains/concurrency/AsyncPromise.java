// Stand-in for the host platform: a promise set by code: handlers added before or after it is set are called once.
package org.jetbrains.concurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Unlike the platform's AsyncPromise, this stub keeps only setting a result or error and adding
 * handlers: there is no then, blockingGet or state query.
 */
public class AsyncPromise<T> implements Promise<T> {
  private boolean done;
  private T value;
  private Throwable error;
  private final List<Consumer<? super T>> successHandlers = new ArrayList<>();
  private final List<Consumer<? super Throwable>> errorHandlers = new ArrayList<>();

  public void setResult(T result) {
    List<Consumer<? super T>> handlers;
    synchronized (this) {
      if (done) return;
      done = true;
      value = result;
      handlers = new ArrayList<>(successHandlers);
    }
    handlers.forEach(handler -> handler.accept(result));
  }

  public void setError(Throwable e) {
    List<Consumer<? super Throwable>> handlers;
    synchronized (this) {
      if (done) return;
      done = true;
      error = e;
      handlers = new ArrayList<>(errorHandlers);
    }
    handlers.forEach(handler -> handler.accept(e));
  }

  @Override
  public Promise<T> onSuccess(Consumer<? super T> handler) {
    synchronized (this) {
      if (!done) {
        successHandlers.add(handler);
        return this;
      }
    }
    if (error == null) handler.accept(value);
    return this;
  }

  @Override
  public Promise<T> onError(Consumer<? super Throwable> handler) {
    synchronized (this) {
      if (!done) {
        errorHandlers.add(handler);
        return this;
      }
    }
    if (error != null) handler.accept(error);
    return this;
  }
}
