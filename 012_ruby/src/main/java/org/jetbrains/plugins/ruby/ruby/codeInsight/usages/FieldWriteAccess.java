package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The usage is the receiver of an attribute write, as `x` in `x.name = 1`.
 */
public interface FieldWriteAccess extends Access {
  /**
   * The written attribute, `name` in `x.name = 1`.
   */
  @NotNull
  RPsiElement getField();

  /**
   * The whole `x.name` reference.
   */
  @NotNull
  RPsiElement getFullReference();
}
