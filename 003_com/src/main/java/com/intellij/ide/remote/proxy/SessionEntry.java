package com.intellij.ide.remote.proxy;

import com.intellij.ide.B.q.m.A;

/**
 * A consent offered in a session: its id and its message.
 */
public final class SessionEntry {
    private final String id;
    private final String message;

    /**
     * Both strings are kept as given, with no null check.
     */
    public SessionEntry(String id, String message) {
        this.id = id;
        this.message = message;
    }
}
