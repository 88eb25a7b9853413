// Stand-in for the host platform: a message-bus channel named by its listener interface.
package com.intellij.util.messages;

public class Topic<L> {
  private final String displayName;
  private final Class<L> listenerClass;

  public Topic(String displayName, Class<L> listenerClass) {
    this.displayName = displayName;
    this.listenerClass = listenerClass;
  }

  public Topic(Class<L> listenerClass) {
    this(listenerClass.getSimpleName(), listenerClass);
  }

  public static <L> Topic<L> create(String displayName, Class<L> listenerClass) {
    return new Topic<>(displayName, listenerClass);
  }

  public String getDisplayName() {
    return displayName;
  }

  public Class<L> getListenerClass() {
    return listenerClass;
  }

  @Override
  public String toString() {
    return displayName;
  }

  /** Whether a message also goes to the buses of child (or parent) containers; there is one bus per container here. */
  public enum BroadcastDirection {
    TO_CHILDREN, TO_DIRECT_CHILDREN, NONE, TO_PARENT
  }

  public Topic(Class<L> listenerClass, BroadcastDirection broadcastDirection) {
    this(listenerClass);
  }

  /** Marks a topic published on the application's bus. */
  @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
  public @interface AppLevel {
  }

  /** Marks a topic published on a project's bus. */
  @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
  public @interface ProjectLevel {
  }
}
