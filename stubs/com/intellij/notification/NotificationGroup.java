// Stand-in for the host platform: a kind of notification, shown in one place (here: a tool window).
package com.intellij.notification;

public final class NotificationGroup {
  private final String displayId;
  private final String toolWindowId;

  private NotificationGroup(String displayId, String toolWindowId) {
    this.displayId = displayId;
    this.toolWindowId = toolWindowId;
  }

  /**
   * Unlike the platform, where logByDefault decides whether the group's notifications are logged,
   * this stub ignores it.
   */
  public static NotificationGroup toolWindowGroup(String displayId, String toolWindowId, boolean logByDefault) {
    return new NotificationGroup(displayId, toolWindowId);
  }

  public String getDisplayId() {
    return displayId;
  }

  public Notification createNotification(String content, NotificationType type) {
    return new Notification(displayId, "", content, type);
  }

  /** A group whose notifications only go to the event log. */
  public static NotificationGroup logOnlyGroup(String displayId) {
    return new NotificationGroup(displayId, null);
  }

  /** A notification of the balloon kind: errors, warnings and the rest as information. */
  public Notification createNotification(String content, com.intellij.openapi.ui.MessageType type) {
    NotificationType kind = type == com.intellij.openapi.ui.MessageType.ERROR ? NotificationType.ERROR
                            : type == com.intellij.openapi.ui.MessageType.WARNING ? NotificationType.WARNING : NotificationType.INFORMATION;
    return createNotification(content, kind);
  }
}
