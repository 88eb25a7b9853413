// Stand-in for the host platform: decides where a notification goes (it may send it to a client); true when it is shown here too.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public interface NotificationRouter {
  boolean routeNotification(Notification notification, Project project);
}
