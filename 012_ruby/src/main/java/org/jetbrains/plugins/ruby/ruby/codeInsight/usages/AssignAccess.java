/*
 * An assignment usage that is both a write and carries its own type, with access to the assigned
 * value; its target is the usage element itself.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface AssignAccess extends WriteAccess, ExplicitTypeAccess {
  boolean isMultiLhs();
  boolean isMultiRhs();
  RPsiElement getValue();
  int getLhsIndex();
  @Override
  RType getType();

  /**
   * The assigned target: the usage itself.
   */
  default RPsiElement getLhs() {
    return getElement();
  }
}
