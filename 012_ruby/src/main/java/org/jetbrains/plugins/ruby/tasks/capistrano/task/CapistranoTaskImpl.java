/*
 * Holds a task name and its description as cap reported them, storing a null description as an
 * empty string so that neither getter returns null.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano.task;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task "cap" listed, with the description it gave.
 */
public final class CapistranoTaskImpl implements CapistranoTask {
  private final @NotNull String myName;
  private final @NotNull String myDescription;

  public CapistranoTaskImpl(@NlsSafe @NotNull String name, @NlsSafe @Nullable String description) {
    myName = name;
    // A null description is normalized here, so isDescriptionProvided reports false for a task
    // that gave no description.
    myDescription = StringUtil.notNullize(description);
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getDescription() {
    return myDescription;
  }

  @Override
  public boolean isDescriptionProvided() {
    return !myDescription.isEmpty();
  }

  /**
   * "cap deploy".
   */
  @Override
  public String getPresentableName() {
    return "cap " + myName;
  }
}
