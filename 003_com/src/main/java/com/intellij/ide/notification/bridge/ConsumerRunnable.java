package com.intellij.ide.notification.bridge;

import java.util.function.Consumer;

/**
 * Pairs a consumer with a runnable for one UI call. What the call does with them is not in the tree.
 */
final class ConsumerRunnable {
    private final Consumer consumer;
    private final Runnable runnable;

    /**
     * Both references are kept as given, with no null check, so either may be null.
     */
    ConsumerRunnable(Consumer consumer, Runnable runnable) {
        this.consumer = consumer;
        this.runnable = runnable;
    }
}
