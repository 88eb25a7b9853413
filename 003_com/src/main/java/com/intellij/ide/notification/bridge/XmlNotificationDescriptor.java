/*
 * Holds a notification's kind, body, title, header and provider list, each set once in the
 * constructor and never changed. The interface it implements declares no methods, and the class
 * offers no getters.
 */
package com.intellij.ide.notification.bridge;

import com.intellij.ide.B.q.m.A;
import com.intellij.ide.notification.account.NotificationDescriptor;
import com.intellij.ide.notification.account.NotificationKind;

import java.util.List;

/**
 * A notification descriptor read from XML: its kind, texts and providers.
 */
final class XmlNotificationDescriptor implements NotificationDescriptor {
    private final NotificationKind kind;
    private final String body;
    private final String title;
    private final String header;
    /**
     * Raw List, so the declaration does not fix the element type.
     */
    private final List providers;

    XmlNotificationDescriptor(NotificationKind kind, String body, String title, String header, List providers) {
        this.kind = kind;
        this.body = body;
        this.title = title;
        this.header = header;
        this.providers = providers;
    }
}
