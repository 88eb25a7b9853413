// Stand-in for the host platform: a value computed on first use and computed again after it is dropped.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public abstract class ClearableLazyValue<T> {
  private volatile boolean myComputed;
  private T myValue;

  public static <T> ClearableLazyValue<T> create(Supplier<? extends T> computable) {
    return new ClearableLazyValue<>() {
      @Override
      protected T compute() {
        return computable.get();
      }
    };
  }

  protected abstract T compute();

  public synchronized T getValue() {
    if (!myComputed) {
      myValue = compute();
      myComputed = true;
    }
    return myValue;
  }

  public synchronized void drop() {
    myComputed = false;
    myValue = null;
  }
}
