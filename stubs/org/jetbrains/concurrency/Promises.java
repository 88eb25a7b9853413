// Stand-in for the host platform: promises already settled.
package org.jetbrains.concurrency;

import java.util.concurrent.CancellationException;

/**
 * Unlike the platform's Promises, this stub offers only these already settled promises.
 */
public final class Promises {
  private Promises() {
  }

  public static <T> Promise<T> resolvedPromise(T value) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setResult(value);
    return promise;
  }

  public static <T> Promise<T> rejectedPromise(String message) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setError(new IllegalStateException(message));
    return promise;
  }

  public static <T> Promise<T> cancelledPromise() {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setError(new CancellationException());
    return promise;
  }

  public static <T> Promise<T> rejectedPromise() {
    return rejectedPromise("Rejected");
  }
}
