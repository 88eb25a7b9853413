// Stand-in for the host platform: the notifications manager; a client property marks a notification's balloon.
package com.intellij.notification.impl;

import com.intellij.notification.NotificationsManager;

public class NotificationsManagerImpl extends NotificationsManager {
  public static final String NOTIFICATION_BALLOON_FLAG = "NOTIFICATION_BALLOON_FLAG";
}
