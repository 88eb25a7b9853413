/*
 * Starts a session asynchronously, and stores or queries boolean options and activity against an
 * expiration value.
 */
package com.intellij.ide.remote.proxy;

import java.util.concurrent.CompletionStage;

public interface ClientSession {
    CompletionStage<Void> startSession();

    void putOption(String id, long expiration, boolean value);

    boolean hasOption(String key, long expiration);

    boolean isActive(long expiration);
}
