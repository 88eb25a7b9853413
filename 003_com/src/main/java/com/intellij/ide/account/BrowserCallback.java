package com.intellij.ide.account;

import java.util.function.Consumer;

/**
 * Hands the account events of one browser request to its consumer.
 */
public final class BrowserCallback {
    private final String requestId;
    private final Consumer<AccountEvent> consumer;

    /**
     * Keeps only requestId and consumer, with no null check on either.
     */
    public BrowserCallback(String requestId, Consumer<AccountEvent> consumer, long key) {
        this.requestId = requestId;
        this.consumer = consumer;
    }
}
