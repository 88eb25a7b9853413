/*
 * Supertype of the if, unless, while and until types, exposing their condition.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RConditionalStatement extends RExpression {

  RCondition getCondition();
}
