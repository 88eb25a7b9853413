// Stand-in for the host platform: values computed on first use.
package com.intellij.util;

import java.util.function.Supplier;

public final class LazyInitializer {
  private LazyInitializer() {
  }

  public static final class LazyValue<T> {
    private Supplier<? extends T> supplier;
    private volatile T value;

    public LazyValue(Supplier<? extends T> supplier) {
      this.supplier = supplier;
    }

    public T get() {
      T result = value;
      if (result == null) {
        synchronized (this) {
          if (value == null) {
            value = supplier.get();
            supplier = null;
          }
          result = value;
        }
      }
      return result;
    }
  }
}
