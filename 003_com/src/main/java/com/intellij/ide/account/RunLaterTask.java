package com.intellij.ide.account;

import com.intellij.ide.notification.bridge.ApplicationCallback;

import java.util.concurrent.Future;

/**
 * Runs on the event thread once a future is done. What it does then is not in the tree.
 */
final class RunLaterTask implements Runnable {
    private final Future future;
    private final ApplicationCallback callback;

    /**
     * Keeps future and callback as given, and checks neither for null.
     */
    RunLaterTask(Future future, ApplicationCallback callback) {
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
    }
}
