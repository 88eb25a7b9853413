package com.intellij.ide.notification.bridge;

import com.intellij.ide.B.q.m.A;

/**
 * A provider entry of a notification descriptor: its title and value.
 */
final class ActionItem {
    private final String title;
    private final String value;

    /**
     * Keeps title and value as given, with no null check.
     */
    ActionItem(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
