// Stand-in for the host platform: runs registered actions when memory runs low (nothing reports that here).
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LowMemoryWatcher {
  private static final List<Runnable> ourActions = new CopyOnWriteArrayList<>();

  private LowMemoryWatcher() {
  }

  public static void register(Runnable action, Disposable parentDisposable) {
    ourActions.add(action);
    Disposer.register(parentDisposable, () -> ourActions.remove(action));
  }

  /** Runs the registered actions, as the host does when memory runs low. */
  public static void onLowMemorySignalReceived() {
    ourActions.forEach(Runnable::run);
  }
}
