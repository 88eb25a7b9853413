/*
 * Expression that exposes its elements as a list, plus an iterator over that same list.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.Iterator;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RArray extends RExpression {
  List<RPsiElement> getElements();

  default Iterator<RPsiElement> getElementsIterator() {
    return getElements().iterator();
  }

}
