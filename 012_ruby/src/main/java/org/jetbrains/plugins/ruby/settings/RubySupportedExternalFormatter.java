package org.jetbrains.plugins.ruby.settings;

import org.jetbrains.annotations.NotNull;

/**
 * An external formatter Ruby code may be formatted with, named as the code style settings select it.
 */
public abstract class RubySupportedExternalFormatter {
  @NotNull private final String myName;
  private final boolean myAvailable;

  /**
   * Both values are fixed at construction and supplied by the subclass.
   */
  protected RubySupportedExternalFormatter(@NotNull String name, boolean available) {
    myName = name;
    myAvailable = available;
  }

  @NotNull
  public String getName() {
    return myName;
  }
}
