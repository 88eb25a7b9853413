package org.jetbrains.plugins.ruby.tasks.rake.task;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A rake task as the deprecated module cache hands it out; the workspace model keeps tasks as
 * RakeTaskEntity.
 */
@Deprecated
public interface RakeTask {
  @NotNull
  String getName();

  /**
   * Null when the task has no description.
   */
  @Nullable
  String getDescription();
}
