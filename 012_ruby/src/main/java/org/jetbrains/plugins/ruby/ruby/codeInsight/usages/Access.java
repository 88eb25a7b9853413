package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * How one usage of a variable, constant or name touches it.
 */
public interface Access {
  /**
   * The usage element itself; subinterfaces add the construct around it.
   */
  @NotNull
  RPsiElement getElement();
}
