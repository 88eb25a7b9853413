package com.intellij.ide.B.q;

/**
 * The confirmation handler of a connection dialog. What it does is not in the tree.
 */
final class V implements ml {
    private final g connection;

    /**
     * key is accepted and dropped. Only the connection is stored.
     */
    V(g connection, long key) {
        this.connection = connection;
    }
}
