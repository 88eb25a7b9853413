// Stand-in for the host platform: a result that comes later: it succeeds with a value or fails with an error.
package org.jetbrains.concurrency;

import java.util.function.Consumer;

/**
 * Only two handlers here; the platform's Promise also has then, onProcessed, getState and
 * blockingGet.
 */
public interface Promise<T> {
  Promise<T> onSuccess(Consumer<? super T> handler);

  Promise<T> onError(Consumer<? super Throwable> handler);
}
