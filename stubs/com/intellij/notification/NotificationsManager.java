// Stand-in for the host platform: the notifications shown and not yet expired.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

import java.lang.reflect.Array;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationsManager {
  private static final NotificationsManager instance = new NotificationsManager();
  private final List<Notification> shown = new CopyOnWriteArrayList<>();

  public static NotificationsManager getNotificationsManager() {
    return instance;
  }

  void show(Notification notification) {
    shown.add(notification);
  }

  /**
   * Ignores the project, unlike the platform's manager: live notifications of every project come
   * back.
   */
  @SuppressWarnings("unchecked")
  public <T extends Notification> T[] getNotificationsOfType(Class<T> type, Project project) {
    shown.removeIf(Notification::isExpired);
    return shown.stream().filter(type::isInstance).toArray(size -> (T[]) Array.newInstance(type, size));
  }
}
