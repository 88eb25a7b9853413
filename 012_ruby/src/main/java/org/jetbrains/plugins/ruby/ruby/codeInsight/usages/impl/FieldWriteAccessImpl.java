/*
 * Records an attribute write with the written field and its reference. Unlike CallAccessImpl,
 * getFullReference always returns the stored reference and never substitutes a call.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.FieldWriteAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

public class FieldWriteAccessImpl extends AccessImpl implements FieldWriteAccess {
  @NotNull private final RPsiElement myField;
  @NotNull private final RReference myReference;

  public FieldWriteAccessImpl(@NotNull RPsiElement usage, @NotNull RPsiElement field, @NotNull RReference reference) {
    super(usage);
    myField = field;
    myReference = reference;
  }

  @NotNull
  @Override
  public RPsiElement getField() {
    return myField;
  }

  @NotNull
  @Override
  public RPsiElement getFullReference() {
    return myReference;
  }
}
