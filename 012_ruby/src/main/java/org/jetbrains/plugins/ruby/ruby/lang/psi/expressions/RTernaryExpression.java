/*
 * Declares a three-part conditional expression: an RCondition, the command for the true case and
 * the command for the false case.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;

public interface RTernaryExpression extends RExpression {
  RPsiElement getTrueCommand();

  RPsiElement getFalseCommand();

  RCondition getCondition();
}
