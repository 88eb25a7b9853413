package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RTernaryExpression extends RExpression {
  RPsiElement getTrueCommand();

  RPsiElement getFalseCommand();
}
