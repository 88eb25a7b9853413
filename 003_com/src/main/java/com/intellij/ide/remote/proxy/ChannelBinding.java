package com.intellij.ide.remote.proxy;

import com.intellij.ide.consent.ui.RemoteApi;

/**
 * The token that ties a remote object's channel to the broker it was registered on.
 */
final class ChannelBinding {
    private final RemoteObject target;
    private final RemoteApi broker;

    /**
     * Both references are kept as given. Building a binding registers nothing and checks nothing.
     */
    ChannelBinding(RemoteObject target, RemoteApi broker) {
        this.target = target;
        this.broker = broker;
    }
}
