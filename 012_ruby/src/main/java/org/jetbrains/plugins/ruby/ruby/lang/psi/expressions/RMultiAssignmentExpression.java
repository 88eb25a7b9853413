package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

import java.util.List;

/**
 * A multiple assignment, {@code a, b = 1, 2}.
 */
public interface RMultiAssignmentExpression extends RAssignmentExpression {
  /** Whether the left side lists several targets. */
  boolean isMultiLhs();

  /** Whether the right side lists several values. */
  boolean isMultiRhs();

  /** The assigned targets, in order. */
  List<RPsiElement> getLhsElements();

  /** The assigned values, in order. */
  List<RPsiElement> getRhsElements();
}
