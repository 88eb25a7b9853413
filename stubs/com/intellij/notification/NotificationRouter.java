// Stand-in for the host platform: decides where a notification goes; true when the router delivered it.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public interface NotificationRouter {
  boolean routeNotification(Notification notification, Project project);
}
