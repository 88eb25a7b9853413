/*
 * Records a constant access with the constant and the reference it sits in. getFullReference
 * returns that reference unchanged.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ConstantAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public class ConstantAccessImpl extends AccessImpl implements ConstantAccess {
  @NotNull private final RConstant myConstant;
  @NotNull private final RReference myReference;

  public ConstantAccessImpl(@NotNull RPsiElement usage, @NotNull RPsiElement constant, @NotNull RReference reference) {
    super(usage);
    // The parameter is typed as any RPsiElement, but passing something other than an RConstant
    // throws ClassCastException here, at construction.
    myConstant = (RConstant)constant;
    myReference = reference;
  }

  @NotNull
  @Override
  public RConstant getConstant() {
    return myConstant;
  }

  @NotNull
  @Override
  public RPsiElement getFullReference() {
    return myReference;
  }
}
