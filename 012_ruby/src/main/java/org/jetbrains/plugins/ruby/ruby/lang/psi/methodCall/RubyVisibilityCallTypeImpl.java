/*
 * Describes a visibility-setting call, such as one that makes methods private. It holds a fixed
 * Visibility, accepts any call, and reduces each argument to one constant string for the
 * evaluation in RubyEvalCallType.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

public class RubyVisibilityCallTypeImpl extends RubyEvalCallType implements RubyVisibilityCallType {
  @NotNull
  private final Visibility myVisibility;

  public RubyVisibilityCallTypeImpl(@NonNls final String uniqueName, @NotNull Visibility visibility) {
    super(uniqueName);
    myVisibility = visibility;
  }

  @NotNull
  public Visibility getVisibility() {
    return myVisibility;
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall rPossibleCall) {
    // Every call is accepted, so matching rests on the unique name alone.
    return true;
  }

  @Override
  @NotNull
  public StringValue evaluateArgument(@NotNull final RPsiElement element) {
    // A method definition passed as an argument maps to a fixed marker instead of its own text.
    // Any other element maps to its source text.
    return StringValueUtil.createConstantStringValue(element instanceof RMethod ? ":::<def>" : RubyPsiUtilCore.getElementText(element));
  }
}
