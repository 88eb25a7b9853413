// Stand-in for the host platform: NotificationGroup (notifications created under one group id).
package com.intellij.notification;

public final class NotificationGroup {
  private final String displayId;

  private NotificationGroup(String displayId) {
    this.displayId = displayId;
  }

  /** A group whose notifications only go to the event log. */
  public static NotificationGroup logOnlyGroup(String displayId) {
    return new NotificationGroup(displayId);
  }

  public Notification createNotification(String content, NotificationType type) {
    return new Notification(displayId, content, type);
  }
}
