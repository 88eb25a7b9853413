// Stand-in for the host platform: guards slow operations on the UI thread (no thread is guarded here).
package com.intellij.util;

public final class SlowOperations {
  private SlowOperations() {
  }

  public static void assertSlowOperationsAreAllowed() {
  }
}
