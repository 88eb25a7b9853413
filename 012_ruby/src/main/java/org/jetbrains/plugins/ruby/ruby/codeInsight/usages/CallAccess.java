package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The usage is the receiver of a method call, as `x` in `x.name(1)`.
 */
public interface CallAccess extends Access {
  /**
   * The called name.
   */
  @NotNull
  RPsiElement getCall();

  /**
   * The receiver's whole expression: the command call when there is one, else the reference.
   */
  @NotNull
  RPsiElement getFullReference();
}
