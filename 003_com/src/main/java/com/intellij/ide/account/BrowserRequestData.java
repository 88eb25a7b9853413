/*
 * Immutably holds a session, browser settings and an argument list for one browser request. The
 * short constructor leaves settings null and uses an empty, unmodifiable List.of() for the
 * arguments, so readers must accept a null settings value.
 */
package com.intellij.ide.account;

import com.intellij.ide.notification.bridge.SessionInfo;

import java.util.List;

/**
 * What a browser request sends: the session, the settings and the arguments.
 */
public final class BrowserRequestData {
    private final SessionInfo session;
    private final BrowserSettings settings;
    private final List arguments;

    public BrowserRequestData(long key, SessionInfo session, BrowserSettings settings, List arguments) {
        this.session = session;
        this.settings = settings;
        this.arguments = arguments;
    }

    public BrowserRequestData(SessionInfo session, long key) {
        this(key, session, null, List.of());
    }
}
