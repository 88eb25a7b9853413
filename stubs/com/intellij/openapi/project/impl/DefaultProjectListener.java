// Stand-in for the host platform: hears the default project's implementation created (on the application's bus).
package com.intellij.openapi.project.impl;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

public interface DefaultProjectListener {
  Topic<DefaultProjectListener> TOPIC = new Topic<>("DefaultProjectListener", DefaultProjectListener.class);

  void defaultProjectImplCreated(Project defaultProject);
}
