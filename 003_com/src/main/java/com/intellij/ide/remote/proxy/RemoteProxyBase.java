package com.intellij.ide.remote.proxy;

import com.intellij.ide.base.AccountSettings;
import com.intellij.ide.base.Ticket;
import com.intellij.ide.notification.bridge.BannerSize;
import com.intellij.ide.notification.bridge.SessionListener;

/**
 * The base of a binder between a session's model and the licence dialog: it keeps what it was built with.
 */
public abstract class RemoteProxyBase {
    protected final AccountSettings settings;
    protected final Ticket ticket;
    protected final SessionListener listener;
    protected final BannerSize card;

    /**
     * Every argument except key is kept as given. Unlike AbstractRemoteSession, this base holds no
     * RemoteApi.
     */
    protected RemoteProxyBase(AccountSettings settings, Ticket ticket, long key, SessionListener listener, BannerSize card) {
        this.settings = settings;
        this.ticket = ticket;
        this.listener = listener;
        this.card = card;
    }
}
