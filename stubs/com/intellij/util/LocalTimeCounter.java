// Stand-in for the host platform: a counter that gives each new document or file a fresh modification stamp.
package com.intellij.util;

import java.util.concurrent.atomic.AtomicLong;

public final class LocalTimeCounter {
  private static final AtomicLong ourCurrentTime = new AtomicLong();

  private LocalTimeCounter() {
  }

  public static long currentTime() {
    return ourCurrentTime.incrementAndGet();
  }
}
