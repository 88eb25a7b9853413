/*
 * One-method interface that shows something for a session listener and key.
 */
package com.intellij.ide.notification.bridge;

public interface SessionHandler {
    void show(SessionListener listener, long key);
}
