// Stand-in for the host platform: shows notifications. The registered routers are asked first (one may send it to a
// client); a notification every router lets through is logged and kept by the notifications manager until it expires.
package com.intellij.notification;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;

public interface Notifications {
  final class Bus {
    private static final Logger LOG = Logger.getInstance(Notifications.class);
    private static final ExtensionPointName<NotificationRouter> ROUTERS = ExtensionPointName.create("com.intellij.notificationRouter");

    private Bus() {
    }

    public static void notify(Notification notification) {
      notify(notification, null);
    }

    public static void notify(Notification notification, com.intellij.openapi.project.Project project) {
      for (NotificationRouter router : ROUTERS.getExtensionList()) {
        if (!router.routeNotification(notification, project)) return;
      }
      LOG.info(notification.getType() + ": " + notification.getTitle() + ": " + notification.getContent());
      NotificationsManager.getNotificationsManager().show(notification);
    }
  }
}
