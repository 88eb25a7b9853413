package com.intellij.ide.remote.proxy;

import com.intellij.ide.B.q.m.A;

/**
 * A remote object that hears of results and events; the kinds are closed.
 */
public sealed interface RemoteListener extends RemoteObject permits AsyncRemoteResult, RemoteEventSink {
}
