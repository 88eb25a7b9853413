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

  /** Stops at the first value {@link #accept} takes and keeps it. */
  public abstract static class FindProcessor<T> implements Processor<T> {
    private T myValue;
    private boolean myFound;

    protected abstract boolean accept(T t);

    public boolean isFound() {
      return myFound;
    }

    public T getFoundValue() {
      return myValue;
    }

    @Override
    public boolean process(T t) {
      if (!accept(t)) return true;
      myValue = t;
      myFound = true;
      return false;
    }
  }

  /** Keeps the first value given. */
  public static class FindFirstProcessor<T> extends FindProcessor<T> {
    @Override
    protected boolean accept(T t) {
      return true;
    }
  }

  /** Keeps every value given, in order. */
  public static class CollectProcessor<T> implements Processor<T> {
    private final java.util.List<T> myResults = new java.util.ArrayList<>();

    @Override
    public boolean process(T t) {
      myResults.add(t);
      return true;
    }

    public java.util.Collection<T> getResults() {
      return myResults;
    }
  }
}
