// Stand-in for the host platform: a notification with a title, content, type and actions, live until expired.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;

import java.util.ArrayList;
import java.util.List;

public class Notification {
  private final String groupId;
  private final String title;
  private final String content;
  private final NotificationType type;
  private final List<AnAction> actions = new ArrayList<>();
  private volatile boolean expired;

  public static final com.intellij.openapi.actionSystem.DataKey<Notification> KEY =
    com.intellij.openapi.actionSystem.DataKey.create("Notification");

  /** The notification whose action raised the event. */
  public static Notification get(com.intellij.openapi.actionSystem.AnActionEvent e) {
    return KEY.getData(e.getDataContext());
  }

  public Notification(String groupId, String title, String content, NotificationType type) {
    this.groupId = groupId;
    this.title = title;
    this.content = content;
    this.type = type;
  }

  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }

  public NotificationType getType() {
    return type;
  }

  public Notification addAction(AnAction action) {
    actions.add(action);
    return this;
  }

  public List<AnAction> getActions() {
    return actions;
  }

  private final java.util.List<Runnable> whenExpired = new java.util.concurrent.CopyOnWriteArrayList<>();

  /** Runs the action once the notification expires. */
  public Notification whenExpired(Runnable action) {
    whenExpired.add(action);
    return this;
  }

  public void expire() {
    if (expired) return;
    expired = true;
    whenExpired.forEach(Runnable::run);
  }

  /** Hides the balloon of this notification; there is no balloon here, the notification stays live. */
  public void hideBalloon() {
  }

  public boolean isExpired() {
    return expired;
  }

  /** Shows this notification, for the project or for the application when null. */
  public void notify(com.intellij.openapi.project.Project project) {
    // Unlike the platform, which passes the project on to the bus, this stub drops it.
    Notifications.Bus.notify(this);
  }

  private boolean important;
  private boolean importantSuggestion;

  public Notification(String groupId, String content, NotificationType type) {
    this(groupId, "", content, type);
  }

  public Notification setImportant(boolean important) {
    this.important = important;
    return this;
  }

  public Notification setImportantSuggestion(boolean importantSuggestion) {
    this.importantSuggestion = importantSuggestion;
    return this;
  }

  private volatile boolean suggestionType;

  /** Marks the notification as a suggestion (shown apart from plain warnings). */
  public Notification setSuggestionType(boolean suggestionType) {
    this.suggestionType = suggestionType;
    return this;
  }
}
