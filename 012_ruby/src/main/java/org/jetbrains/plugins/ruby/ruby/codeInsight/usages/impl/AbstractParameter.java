package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;

/**
 * The declaration of a parameter of a method or lambda, with its argument and the element that declares it.
 */
public abstract class AbstractParameter extends AccessImpl implements ParameterAccess {
  /**
   * May be null: the constructor does not require an argument.
   */
  private final RArgument myArgument;
  @NotNull
  private final RPsiElement myScope;

  protected AbstractParameter(@NotNull RPsiElement usage, RArgument argument, @NotNull RPsiElement scope) {
    super(usage);
    myArgument = argument;
    // The method or lambda whose parameter list holds the declaration.
    myScope = scope;
  }

  public RArgument getArgument() {
    return myArgument;
  }

  @NotNull
  public RPsiElement getScope() {
    return myScope;
  }
}
