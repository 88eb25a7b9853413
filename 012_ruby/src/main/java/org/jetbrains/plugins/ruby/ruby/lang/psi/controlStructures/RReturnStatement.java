package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;

public interface RReturnStatement extends RExpression {

  /**
   * The values one by one; getReturnList holds the same values as a single list element.
   */
  List<RPsiElement> getReturnValues();

  /** The returned values as one list, or null for a bare return. */
  RListOfExpressions getReturnList();
}
