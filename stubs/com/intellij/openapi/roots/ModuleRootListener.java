// Stand-in for the host platform: hears that the roots of a project's modules change.
package com.intellij.openapi.roots;

import com.intellij.util.messages.Topic;

import java.util.EventListener;

public interface ModuleRootListener extends EventListener {
  Topic<ModuleRootListener> TOPIC = new Topic<>("module roots changes", ModuleRootListener.class);

  default void beforeRootsChange(ModuleRootEvent event) {
  }

  default void rootsChanged(ModuleRootEvent event) {
  }
}
