package com.intellij.ide.B.q.B.m;

import com.intellij.ide.B.m.k;

/**
 * The handler a session proxy registers for itself. What it does is not in the tree.
 */
final class I {
    private final c proxy;
    private final k handler;

    /**
     * Keeps proxy and handler exactly as given. Neither argument is checked for null.
     */
    I(c proxy, k handler) {
        this.proxy = proxy;
        this.handler = handler;
    }
}
