/*
 * Maps an expression back to the parenthesized expression that wraps it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;

public class RGroupedExpressionNavigator {
  /** The parenthesized expression whose inner expression the element is. */
  public static RGroupedExpression getByExpression(PsiElement expression) {
    // Gives null for null input, or when the element is some other child of the parentheses.
    return expression != null && expression.getParent() instanceof RGroupedExpression grouped && grouped.getExpression() == expression ? grouped : null;
  }
}
