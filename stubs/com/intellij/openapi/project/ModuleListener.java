// Stand-in for the host platform: hears that modules are added to or removed from a project.
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.util.messages.Topic;

import java.util.EventListener;
import java.util.List;

public interface ModuleListener extends EventListener {
  Topic<ModuleListener> TOPIC = new Topic<>("modules added or removed", ModuleListener.class);

  /** Hands each module to {@link #moduleAdded}. */
  default void modulesAdded(Project project, List<? extends Module> modules) {
    for (Module module : modules) moduleAdded(project, module);
  }

  default void beforeModuleRemoved(Project project, Module module) {
  }

  default void moduleRemoved(Project project, Module module) {
  }

  default void moduleAdded(Project project, Module module) {
  }
}
