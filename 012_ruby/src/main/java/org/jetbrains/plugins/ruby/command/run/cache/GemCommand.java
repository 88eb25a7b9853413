package org.jetbrains.plugins.ruby.command.run.cache;

import org.jetbrains.annotations.NotNull;

/**
 * An executable a gem installs into the SDK's gem bin folder, known by its file name.
 */
public final class GemCommand {
  @NotNull private final String myName;

  public GemCommand(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  public boolean equals(Object o) {
    // Equal by name alone, so two commands with the same file name count as one in sets and maps.
    return o instanceof GemCommand command && myName.equals(command.myName);
  }

  @Override
  public int hashCode() {
    // Hashes the name only, consistent with equals.
    return myName.hashCode();
  }

  @Override
  public String toString() {
    return myName;
  }
}
