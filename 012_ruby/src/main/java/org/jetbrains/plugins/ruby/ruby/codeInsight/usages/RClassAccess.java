package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

/**
 * The usage names its enclosing class.
 */
public interface RClassAccess extends Access {
  /**
   * The class definition around the usage, which the usage names.
   */
  @NotNull
  RClass getRClass();
}
