package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;

public class RBinaryExpressionNavigator {
  /** The binary expression whose operator the element is, or null. */
  public static RBinaryExpression getBinaryExpressionByOperation(PsiElement element) {
    // Compared by identity: the element must be the operator node itself, not one of the operands.
    return element != null && element.getParent() instanceof RBinaryExpression binary && binary.getOperation() == element
           ? binary : null;
  }

  /** The binary expression whose left or right operand the element is, or null. */
  public static RBinaryExpression getBinaryExpressionByOperand(PsiElement element) {
    // Either side matches; a caller that needs to know which side must compare again.
    return element != null && element.getParent() instanceof RBinaryExpression binary &&
           (binary.getLeftOperand() == element || binary.getRightOperand() == element) ? binary : null;
  }
}
