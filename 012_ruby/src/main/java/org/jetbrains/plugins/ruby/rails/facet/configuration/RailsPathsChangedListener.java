package org.jetbrains.plugins.ruby.rails.facet.configuration;

import com.intellij.openapi.module.Module;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

/**
 * Told on the project's bus when the Rails paths of a module change.
 */
@FunctionalInterface
public interface RailsPathsChangedListener {
  Topic<RailsPathsChangedListener> TOPIC = new Topic<>("Rails paths changed", RailsPathsChangedListener.class);

  /**
   * Called synchronously, on the thread that changed the paths, after setUrls or clearUrls.
   */
  void railsPathsChanged(@NotNull Module module);
}
