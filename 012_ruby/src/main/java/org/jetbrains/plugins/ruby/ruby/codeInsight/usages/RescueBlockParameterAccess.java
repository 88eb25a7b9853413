package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The variable of `rescue A => e`, which also states its own type.
 */
public interface RescueBlockParameterAccess extends ParameterAccess, ExplicitTypeAccess {
  /**
   * The exception class the rescue clause names, if any.
   */
  @Nullable
  RPsiElement getTypeElement();
}
