package com.intellij.ide.consent.ui;

/**
 * Hears the consent panel's state change.
 */
@FunctionalInterface
public interface StatusListener {
    /**
     * The only abstract method, so a lambda can serve as the listener.
     */
    void statusChanged(ConsentSessionStatus status);
}
