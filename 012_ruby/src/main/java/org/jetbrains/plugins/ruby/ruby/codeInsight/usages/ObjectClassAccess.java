package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;

/**
 * The usage is the object of `class << x`.
 */
public interface ObjectClassAccess extends Access {
  /**
   * The `class << x` construct whose object is this usage.
   */
  @NotNull
  RObjectClass getObjectClass();
}
