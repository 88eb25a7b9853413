package com.jetbrains.util.ref;

import com.intellij.ide.B.q.m.A;

/**
 * A value that another thread may set.
 */
public final class ValueRef<T> {
    /**
     * Volatile, so a value set on one thread is seen by reads on any other.
     */
    private volatile T value;

    public ValueRef(T value, long key) {
        this.value = value;
    }
}
