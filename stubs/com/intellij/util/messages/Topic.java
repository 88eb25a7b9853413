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

  /** Whether a message also goes to the buses of child (or parent) containers: an application's message goes to its open projects' buses. */
  public enum BroadcastDirection {
    TO_CHILDREN, TO_DIRECT_CHILDREN, NONE, TO_PARENT
  }

  private BroadcastDirection broadcastDirection = BroadcastDirection.TO_CHILDREN;

  public Topic(Class<L> listenerClass, BroadcastDirection broadcastDirection) {
    this(listenerClass);
    this.broadcastDirection = broadcastDirection;
  }

  /** Where else the topic's messages go: to the buses of child containers unless the topic says otherwise. */
  public BroadcastDirection getBroadcastDirection() {
    return broadcastDirection;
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
