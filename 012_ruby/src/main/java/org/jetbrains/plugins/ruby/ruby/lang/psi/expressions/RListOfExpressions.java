/*
 * Declares an ordered list of Ruby elements; REmptyListOfExpressionsImpl implements it with an
 * empty list and a null first element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import java.util.List;

public interface RListOfExpressions extends RPsiElement {
  List<RPsiElement> getElements();

  RPsiElement getFirstElement();
}
