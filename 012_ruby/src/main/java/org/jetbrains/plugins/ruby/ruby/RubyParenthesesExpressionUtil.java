/*
 * Unwraps a Ruby PSI element. It descends through grouped expressions and through compound
 * statements that hold exactly one statement. It stops at the first other element, or when the
 * optional depth budget runs out.
 */
package org.jetbrains.plugins.ruby.ruby;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;

public final class RubyParenthesesExpressionUtil {

  private RubyParenthesesExpressionUtil() {
  }

  @Contract("!null -> !null")
  public static @Nullable PsiElement getExpression(@Nullable PsiElement expression) {
    // Starting at -1, the countdown does not reach zero, so unwrapping continues while elements
    // match.
    return getExpression(expression, -1);
  }

  /**
   * @param maxDepth  if negative then max depth is not limited
   */
  @Contract("!null, _ -> !null")
  public static @Nullable PsiElement getExpression(@Nullable PsiElement expression, int maxDepth) {
    // Each unwrapping step uses one unit of maxDepth. With maxDepth 0 the test fails at once and
    // the input comes back unchanged. With maxDepth 1 at most one layer is removed.
    while (expression != null && maxDepth-- != 0) {
      if (expression instanceof RGroupedExpression) {
        expression = ((RGroupedExpression)expression).getExpression();
      }
      else if (expression instanceof RCompoundStatement && ((RCompoundStatement)expression).getStatements().size() == 1) {
        expression = ((RCompoundStatement)expression).getStatements().get(0);
      }
      else {
        break;
      }
    }
    return expression;
  }
}
