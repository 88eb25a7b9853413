// Stand-in for the host platform: an action shown in a notification.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class NotificationAction extends AnAction {

  protected NotificationAction(String text) {
    super(text);
  }

  /** An action that runs the code. */
  public static NotificationAction createSimple(String text, Runnable action) {
    return new NotificationAction(text) {
      @Override
      public void actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent e) {
        action.run();
      }
    };
  }

  /** An action that expires its notification, then runs the code. */
  public static NotificationAction createSimpleExpiring(String text, Runnable action) {
    return new NotificationAction(text) {
      @Override
      public void actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent e) {
        Notification notification = Notification.get(e);
        if (notification != null) notification.expire();
        action.run();
      }
    };
  }
}
