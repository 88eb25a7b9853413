/*
 * Expression type exposing the case subject through getExpression and the else branch, as an
 * RElseBlock, through getElseCase.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;

public interface RCaseStatement extends RExpression {
  RPsiElement getExpression();

  RElseBlock getElseCase();
}
