// Stand-in for the host platform: a value computed once, on first use, by whichever thread comes first.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public abstract class AtomicNotNullLazyValue<T> extends NotNullLazyValue<T> {
  public static <T> AtomicNotNullLazyValue<T> createValue(Supplier<? extends T> supplier) {
    return new AtomicNotNullLazyValue<>() {
      @Override
      protected T compute() {
        return supplier.get();
      }
    };
  }
}
