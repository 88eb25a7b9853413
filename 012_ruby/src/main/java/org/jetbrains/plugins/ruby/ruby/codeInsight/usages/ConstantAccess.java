package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * The usage is the receiver of a constant read, as `x` in `x.Name`.
 */
public interface ConstantAccess extends Access {
  /**
   * The constant read from the usage, `Name` in `x.Name`.
   */
  @NotNull
  RConstant getConstant();

  /**
   * The whole `x.Name` reference.
   */
  @NotNull
  RPsiElement getFullReference();
}
