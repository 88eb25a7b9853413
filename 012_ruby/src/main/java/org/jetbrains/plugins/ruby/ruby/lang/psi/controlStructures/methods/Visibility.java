package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import java.util.Locale;

import java.util.Locale;

/**
 * The visibility of a Ruby method, as set by {@code public}, {@code protected} and {@code private}.
 */
public enum Visibility {
  PUBLIC, PROTECTED, PRIVATE;

  /** True if a method of the given visibility is allowed where at most this one is: private allows all. */
  public boolean accepts(Visibility visibility) {
    // Relies on declaration order. For example, PRIVATE.accepts(PUBLIC) is true and
    // PUBLIC.accepts(PRIVATE) is false.
    return visibility.ordinal() <= ordinal();
  }

  /** The keyword that sets it: {@code public}, {@code protected} or {@code private}. */
  public String getPresentableName() {
    // Locale.ROOT keeps the keyword the same under any default locale.
    return name().toLowerCase(Locale.ROOT);
  }
}
