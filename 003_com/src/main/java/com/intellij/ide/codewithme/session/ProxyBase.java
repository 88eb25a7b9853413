package com.intellij.ide.codewithme.session;

/**
 * The base of a handler that forwards to another one.
 */
public class ProxyBase<T> {
    protected final T delegate;

    /**
     * delegate is final, so a proxy forwards to the same handler for its whole life.
     */
    protected ProxyBase(T delegate) {
        this.delegate = delegate;
    }
}
