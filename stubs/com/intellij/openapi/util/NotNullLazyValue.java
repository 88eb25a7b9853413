// Stand-in for the host platform: a value computed once, on first use.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public abstract class NotNullLazyValue<T> implements Supplier<T> {
  private volatile T myValue;

  protected abstract T compute();

  public T getValue() {
    T value = myValue;
    if (value == null) {
      synchronized (this) {
        value = myValue;
        if (value == null) myValue = value = compute();
      }
    }
    return value;
  }

  @Override
  public T get() {
    return getValue();
  }

  public static <T> NotNullLazyValue<T> lazy(Supplier<? extends T> supplier) {
    return new NotNullLazyValue<>() {
      @Override
      protected T compute() {
        return supplier.get();
      }
    };
  }

  public static <T> NotNullLazyValue<T> atomicLazy(Supplier<? extends T> supplier) {
    return lazy(supplier);
  }

  public static <T> NotNullLazyValue<T> createValue(Supplier<? extends T> supplier) {
    return lazy(supplier);
  }

  public boolean isComputed() {
    return myValue != null;
  }
}
