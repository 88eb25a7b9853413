package com.intellij.ide.remote.proxy;

/**
 * Undoes what a subscription or registration did.
 */
@FunctionalInterface
public interface RemoteResult {
    /**
     * This is the single abstract method, so a lambda can serve as a RemoteResult.
     */
    void dispose();
}
