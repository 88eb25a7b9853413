// Stand-in for the host platform: shows notifications. A shown notification is logged and kept by the
// notifications manager until it expires.
package com.intellij.notification;

import com.intellij.openapi.diagnostic.Logger;

public interface Notifications {
  final class Bus {
    private static final Logger LOG = Logger.getInstance(Notifications.class);

    private Bus() {
    }

    public static void notify(Notification notification) {
      LOG.info(notification.getType() + ": " + notification.getTitle() + ": " + notification.getContent());
      NotificationsManager.getNotificationsManager().show(notification);
    }

    public static void notify(Notification notification, com.intellij.openapi.project.Project project) {
      notify(notification);
    }
  }
}
