/*
 * Single-method callback that receives a session status; a lambda can implement it.
 */
package com.intellij.ide.consent.ui;

@FunctionalInterface
public interface RemoteCallback {
    void onStatus(SessionStatus status);
}
