/*
 * Listener type exposing a void completion stage and a text description built from a
 * pending-request count.
 */
package com.intellij.ide.remote.proxy;

import java.util.concurrent.CompletionStage;

public non-sealed interface AsyncRemoteResult extends RemoteListener {

    CompletionStage<Void> completionStage();

    String describeHandle(long pendingRequests);
}
