// Stand-in for the host platform: NullableLazyValue (computes its value once, on first use).
package com.intellij.openapi.util;

import java.util.function.Supplier;

public abstract class NullableLazyValue<T> {
    private boolean myComputed;
    private T myValue;

    protected abstract T compute();

    public synchronized T getValue() {
        if (!myComputed) {
            myValue = compute();
            myComputed = true;
        }
        return myValue;
    }

    public synchronized boolean isComputed() { return myComputed; }

    public static <T> NullableLazyValue<T> lazyNullable(Supplier<? extends T> supplier) {
        return new NullableLazyValue<T>() {
            @Override
            protected T compute() { return supplier.get(); }
        };
    }

    public static <T> NullableLazyValue<T> atomicLazyNullable(Supplier<? extends T> supplier) {
        return lazyNullable(supplier);
    }
}
