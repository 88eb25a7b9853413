// Stand-in for the host platform: asserts which thread code runs on.
package com.intellij.util.concurrency;

import java.awt.EventQueue;

public final class ThreadingAssertions {
  private ThreadingAssertions() {
  }

  public static void assertBackgroundThread() {
    if (EventQueue.isDispatchThread()) throw new IllegalStateException("Access from the event dispatch thread is not allowed");
  }

  public static void assertEventDispatchThread() {
    if (!EventQueue.isDispatchThread()) throw new IllegalStateException("Access is allowed from the event dispatch thread only");
  }

  /**
   * Empty here; the platform reports calls made without read access.
   */
  public static void softAssertReadAccess() {
  }

  /** No read lock is ever held here, so this always holds. */
  public static void assertNoOwnReadAccess() {
  }
}
