/*
 * Stores the account settings, ticket, session listener, remote API and dialog card passed to its
 * constructor in protected final fields for subclasses to read. The long key argument is accepted
 * but not stored. Nothing here checks for null, so a subclass receives whatever the caller passed.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.base.AccountSettings;
import com.intellij.ide.base.Ticket;
import com.intellij.ide.consent.ui.RemoteApi;
import com.intellij.ide.notification.bridge.BannerSize;
import com.intellij.ide.notification.bridge.SessionListener;

/**
 * The base of a session flow on the licence dialog: it keeps what it was built with.
 */
public abstract class AbstractRemoteSession {
    protected final AccountSettings settings;
    protected final Ticket ticket;
    protected final SessionListener listener;
    protected final RemoteApi api;
    protected final BannerSize card;

    protected AbstractRemoteSession(AccountSettings settings, Ticket ticket, long key, SessionListener listener, RemoteApi api,
                                    BannerSize card) {
        this.settings = settings;
        this.ticket = ticket;
        this.listener = listener;
        this.api = api;
        this.card = card;
    }
}
