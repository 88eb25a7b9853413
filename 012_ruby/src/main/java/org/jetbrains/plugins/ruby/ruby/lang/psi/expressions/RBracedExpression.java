/*
 * Declares an expression that exposes its inner elements as a list of Ruby PSI elements.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RBracedExpression extends RExpression {
  List<RPsiElement> getElements();
}
