/*
 * Declares an enum with no constants, so no kind value can exist.
 */
package com.intellij.ide.notification.account;

public enum NotificationKind {
}
