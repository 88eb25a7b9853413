// Stand-in for the host platform: common processors.
package com.intellij.util;

import java.util.HashSet;
import java.util.Set;

public final class CommonProcessors {
  private CommonProcessors() {
  }

  /** Passes each distinct value on once; a repeated value is skipped (and processing goes on). */
  public static class UniqueProcessor<T> implements Processor<T> {
    private final Set<T> mySeen = new HashSet<>();
    private final Processor<? super T> myDelegate;

    public UniqueProcessor(Processor<? super T> delegate) {
      myDelegate = delegate;
    }

    @Override
    public boolean process(T t) {
      synchronized (mySeen) {
        if (!mySeen.add(t)) return true;
      }
      return myDelegate.process(t);
    }
  }
}
