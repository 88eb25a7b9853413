package com.intellij.ide.notification.bridge;

import com.intellij.ide.B.q.m.A;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;

/**
 * A notification the licensing client shows. Its group id is one of the hidden strings, so it is empty here.
 */
final class BridgeNotification extends Notification {
    /**
     * Title, content and type are handed to the platform notification exactly as given.
     */
    BridgeNotification(String title, long key, String content, NotificationType type) {
        super("", title, content, type);
    }
}
