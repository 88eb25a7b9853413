package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;

/**
 * Stands for the class a {@code Struct.new} call defines, named by the short name of its FQN.
 */
public class StructClassNameFakePsiElement extends ArgumentFakePsiElement {
  public StructClassNameFakePsiElement(@NotNull FQN fqn, @NotNull RCall call) {
    // Only the short name is kept: for A::Point the element is named Point.
    super(call, fqn.getShortName());
  }
}
