package com.intellij.ide.remote.proxy;

import com.intellij.ide.B.q.m.A;

/**
 * A value kept under a slot.
 */
public final class ValueHolder<T> {
    private final T value;

    /**
     * The value is kept as given and may be null.
     */
    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
