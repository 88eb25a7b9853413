// Stand-in for the host platform: a modification counter raised by hand.
package com.intellij.openapi.util;

public class SimpleModificationTracker implements ModificationTracker {
  private volatile long myCounter;

  @Override
  public long getModificationCount() {
    return myCounter;
  }

  public void incModificationCount() {
    // Not atomic here; the host raises the count atomically.
    myCounter++;
  }
}
