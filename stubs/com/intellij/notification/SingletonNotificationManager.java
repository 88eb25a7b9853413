// Stand-in for the host platform: shows one notification of a group at a time, expiring the one shown before.
package com.intellij.notification;

import com.intellij.openapi.project.Project;
import java.util.function.Consumer;

public class SingletonNotificationManager {
  private final String myGroupId;
  private final NotificationType myType;
  private Notification myNotification;

  public SingletonNotificationManager(String groupId, NotificationType type) {
    myGroupId = groupId;
    myType = type;
  }

  public synchronized void notify(String title, String content, Project project, Consumer<? super Notification> customizer) {
    if (myNotification != null) myNotification.expire();
    myNotification = new Notification(myGroupId, title, content, myType);
    customizer.accept(myNotification);
    myNotification.notify(project);
  }
}
