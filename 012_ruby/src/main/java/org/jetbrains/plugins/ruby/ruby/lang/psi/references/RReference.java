package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RReference extends RExpression {
  RPsiElement getValue();

  RPsiElement getReceiver();

  String getCommand();

  boolean isConstructorLike();
}
