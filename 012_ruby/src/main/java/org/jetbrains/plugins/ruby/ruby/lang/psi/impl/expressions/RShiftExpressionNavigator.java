/*
 * Finds the << expression whose left operand is a given element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;

public class RShiftExpressionNavigator {
  /** The {@code <<} expression whose left operand is [element], or null. */
  @Nullable
  public static RBinaryExpression getShiftExpressionByLeftPart(@Nullable PsiElement element) {
    // Null input gives a null parent, which fails the type check below.
    PsiElement parent = element != null ? element.getParent() : null;
    // For a << b, only a matches; b, or a in a + b, gives null.
    return parent instanceof RBinaryExpression binary && binary.getLeftOperand() == element &&
           binary.getOperationType() == RubyTokenTypes.tLSHFT ? binary : null;
  }
}
