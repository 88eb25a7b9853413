package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RRetryStatement extends RExpression {
  /** The body (with its rescue clause) that {@code retry} runs again. */
  RPsiElement getRetryContext();
}
