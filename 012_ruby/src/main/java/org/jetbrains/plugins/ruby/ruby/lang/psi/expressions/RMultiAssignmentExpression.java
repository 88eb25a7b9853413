package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

public interface RMultiAssignmentExpression extends RExpression {
  boolean isMultiLhs();

  boolean isMultiRhs();

  String getValue();

}
