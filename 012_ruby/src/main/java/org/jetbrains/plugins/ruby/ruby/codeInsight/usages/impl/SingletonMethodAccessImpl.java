/*
 * Pairs a usage with the singleton method definition it is the receiver of;
 * RubyUsagesVisitor.accept routes it to visitSingletonMethodAccess.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.SingletonMethodAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;

public class SingletonMethodAccessImpl extends AccessImpl implements SingletonMethodAccess {
  @NotNull private final RSingletonMethod mySingletonMethod;

  public SingletonMethodAccessImpl(@NotNull RPsiElement usage, @NotNull RSingletonMethod singletonMethod) {
    super(usage);
    mySingletonMethod = singletonMethod;
  }

  @NotNull
  @Override
  public RSingletonMethod getSingletonMethod() {
    return mySingletonMethod;
  }
}
