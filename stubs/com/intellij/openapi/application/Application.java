// Stand-in for the host platform: the running application.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface Application extends ComponentManager {
  void invokeLater(Runnable runnable);

  void invokeAndWait(Runnable runnable);

  boolean isDispatchThread();

  void runReadAction(Runnable action);

  <T> T runReadAction(Computable<T> computation);

  void runWriteAction(Runnable action);

  <T> T runWriteAction(Computable<T> computation);

  default <T, E extends Throwable> T runWriteAction(com.intellij.openapi.util.ThrowableComputable<T, E> computation) throws E {
    return WriteAction.compute(computation::compute);
  }

  Future<?> executeOnPooledThread(Runnable action);

  <T> Future<T> executeOnPooledThread(Callable<T> action);

  boolean isUnitTestMode();

  boolean isHeadlessEnvironment();

  /** Whether internal actions are offered: the system property idea.is.internal. */
  default boolean isInternal() {
    return Boolean.getBoolean("idea.is.internal");
  }

  void exit(boolean force, boolean exitConfirmed, boolean restart);

  /** Adds a listener of write actions until the parent is disposed. */
  void addApplicationListener(ApplicationListener listener, com.intellij.openapi.Disposable parent);

  /** Throws when called on the UI thread. */
  default void assertIsNonDispatchThread() {
    if (isDispatchThread()) throw new IllegalStateException("Must not run on the UI thread");
  }

  /** There is no read lock here: reading is always allowed. */
  default boolean isReadAccessAllowed() {
    return true;
  }

  /** Fails unless the write-intent lock is held; one thread model here, so it always is. */
  default void assertWriteIntentLockAcquired() {
  }

  /** Runs later on the UI thread; one modality here, so the state only names when. */
  default void invokeLater(Runnable runnable, ModalityState state) {
    invokeLater(runnable);
  }

  /**
   * The state is ignored here, while the platform waits until that modality allows the runnable.
   */
  default void invokeAndWait(Runnable runnable, ModalityState state) {
    invokeAndWait(runnable);
  }
}
