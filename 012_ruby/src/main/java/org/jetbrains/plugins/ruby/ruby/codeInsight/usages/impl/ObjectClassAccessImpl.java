/*
 * Pairs a usage with the RObjectClass of the class << body whose object it is; RubyUsagesVisitor
 * routes it to visitObjectClassAccess.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ObjectClassAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;

public class ObjectClassAccessImpl extends AccessImpl implements ObjectClassAccess {
  @NotNull private final RObjectClass myObjectClass;

  public ObjectClassAccessImpl(@NotNull RPsiElement usage, @NotNull RObjectClass objectClass) {
    super(usage);
    myObjectClass = objectClass;
  }

  @NotNull
  @Override
  public RObjectClass getObjectClass() {
    return myObjectClass;
  }
}
