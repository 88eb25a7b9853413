package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RMultiAssignmentExpression extends RExpression {
  boolean isMultiLhs();

  boolean isMultiRhs();

  String getValue();

  RPsiElement getObject();
}
