package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.NotNull;

/**
 * Which members a context sees: those of instances, those of the class itself, or both.
 */
public enum Access {
  /**
   * INSTANCE_AND_CLASS accepts both kinds; each of the other two accepts only its own.
   */
  INSTANCE, CLASS, INSTANCE_AND_CLASS;

  public boolean acceptInstance() {
    return this != CLASS;
  }

  public boolean acceptClass() {
    return this != INSTANCE;
  }

  /** The access that sees what either sees. */
  @NotNull
  public Access or(@NotNull Access other) {
    // Equal accesses keep their value; any two different ones widen, e.g. INSTANCE.or(CLASS) is
    // INSTANCE_AND_CLASS, and anything or INSTANCE_AND_CLASS is INSTANCE_AND_CLASS.
    return this == other ? this : INSTANCE_AND_CLASS;
  }
}
