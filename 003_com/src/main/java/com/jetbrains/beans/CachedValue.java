package com.jetbrains.beans;

import com.intellij.ide.B.q.m.A;

import java.util.function.Supplier;

/**
 * A small pool of values made by a provider, such as document builders that are costly to make.
 */
final class CachedValue<T> {
    private final int capacity;
    private final Supplier<T> provider;

    /**
     * Only capacity and provider are kept. No value is made here.
     */
    CachedValue(int capacity, Supplier<T> provider, int keyHigh, int keyMiddle, byte keyLow) {
        this.capacity = capacity;
        this.provider = provider;
    }
}
