/*
 * Expression type adding a single query, getLoop, that returns an RLoopStatement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RBreakStatement extends RExpression {
  RLoopStatement getLoop();
}
