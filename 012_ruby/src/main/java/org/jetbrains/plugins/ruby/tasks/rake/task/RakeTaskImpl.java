/*
 * An immutable holder of a rake task's name and optional description. Note that the constructor
 * takes the description first and the name second.
 */
package org.jetbrains.plugins.ruby.tasks.rake.task;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Deprecated
public final class RakeTaskImpl implements RakeTask {
  private final @Nullable String myDescription;
  private final @NotNull String myName;

  public RakeTaskImpl(@Nullable String description, @NotNull String name) {
    myDescription = description;
    myName = name;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @Nullable String getDescription() {
    return myDescription;
  }
}
