package com.intellij.ide.B.E;

/**
 * The key of a licence request: its name.
 */
public final class b {
    private final String name;

    /**
     * key is accepted and dropped. Only name is stored.
     */
    public b(String name, long key) {
        this.name = name;
    }
}
