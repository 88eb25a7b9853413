// Stand-in for the host platform: runs code as a write action; there is no lock here, so it just runs
// (through the application, so its write-action listeners are told), on the event thread when asked to wait for it.
package com.intellij.openapi.application;

import com.intellij.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;

public final class WriteAction {
  private WriteAction() {
  }

  public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
    compute(() -> {
      action.run();
      return null;
    });
  }

  @SuppressWarnings("unchecked")
  public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
    Throwable[] error = new Throwable[1];
    T result = ApplicationManager.getApplication().runWriteAction((com.intellij.openapi.util.Computable<T>)() -> {
      try {
        return action.compute();
      }
      catch (Throwable e) {
        error[0] = e;
        return null;
      }
    });
    if (error[0] != null) throw (E)error[0];
    return result;
  }

  /** Runs the action as a write action on the event thread, and waits for it. */
  @SuppressWarnings("unchecked")
  public static <E extends Throwable> void runAndWait(ThrowableRunnable<E> action) throws E {
    Throwable[] error = new Throwable[1];
    ApplicationManager.getApplication().invokeAndWait(() -> {
      try {
        run(action);
      }
      catch (Throwable e) {
        error[0] = e;
      }
    });
    if (error[0] != null) throw (E)error[0];
  }

  /**
   * This runs on the calling thread, unlike the platform, which runs it on the event thread and
   * waits.
   */
  public static <T, E extends Throwable> T computeAndWait(ThrowableComputable<T, E> action) throws E {
    return compute(action);
  }
}
