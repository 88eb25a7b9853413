/*
 * Records a usage assigned from its own assignment expression, handing the expression, the
 * expression's value and 0 to AssignAccessImpl.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.SelfAssignAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;

public class SelfAssignAccessImpl extends AssignAccessImpl implements SelfAssignAccess {

  public SelfAssignAccessImpl(@NotNull RPsiElement usage, @NotNull RAssignmentExpression assign) {
    super(usage, assign, assign.getValue(), 0);
  }
}
