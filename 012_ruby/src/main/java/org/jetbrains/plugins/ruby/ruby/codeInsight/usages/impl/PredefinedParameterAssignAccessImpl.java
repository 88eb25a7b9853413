/*
 * Treats a method parameter that has a default value, as in `def m(a = 1)`, as both a parameter
 * access and an assignment. The assigned value is the default expression. It always acts as a
 * single-target assignment at index 0.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.AssignAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.MethodParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class PredefinedParameterAssignAccessImpl extends AbstractParameter implements AssignAccess, MethodParameterAccess {
  public PredefinedParameterAssignAccessImpl(@NotNull final RPsiElement usage, @NotNull final RArgument argument,
                                             @NotNull final RMethod scope) {
    super(usage, argument, scope);
  }

  @Nullable
  @Override
  public RPsiElement getValue() {
    // The default expression of the parameter, e.g. `1` in `a = 1`.
    return getArgument().getValue();
  }

  @Override
  public int getLhsIndex() {
    // A default acts as a one-to-one assignment, so the index is fixed at 0 and both multi flags
    // below are false.
    return 0;
  }

  @Override
  public boolean isMultiLhs() {
    return false;
  }

  @Override
  public boolean isMultiRhs() {
    return false;
  }

  @NotNull
  @Override
  public RType getType() {
    // A parameter without an identifier has nothing to type, so the empty type is returned to keep
    // the result non-null.
    if (getArgument().getIdentifier() == null) {
      return REmptyType.INSTANCE;
    }
    return getArgument().getIdentifier().getType();
  }
}
