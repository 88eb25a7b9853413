// Stand-in for the host platform: told on the project's bus when the project is being closed and when it is closed.
package com.intellij.openapi.project;

import com.intellij.util.messages.Topic;

public interface ProjectCloseListener {
  Topic<ProjectCloseListener> TOPIC = new Topic<>("project close", ProjectCloseListener.class);

  default void projectClosing(Project project) {
  }

  default void projectClosed(Project project) {
  }
}
