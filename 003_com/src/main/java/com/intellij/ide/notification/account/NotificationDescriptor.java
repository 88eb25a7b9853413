/*
 * Member-less interface that the XML-read notification descriptor implements, so it requires
 * nothing.
 */
package com.intellij.ide.notification.account;

public interface NotificationDescriptor {
}
