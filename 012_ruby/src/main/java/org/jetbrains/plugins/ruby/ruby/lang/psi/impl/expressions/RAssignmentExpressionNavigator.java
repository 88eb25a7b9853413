package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RMultiAssignmentExpression;

/**
 * Finds the assignment an element is assigned by.
 */
public final class RAssignmentExpressionNavigator {
  private RAssignmentExpressionNavigator() {
  }

  /**
   * The assignment whose left side is the element, or one of whose targets it is ({@code a, b = ...}).
   */
  @Nullable
  public static RAssignmentExpression getAssignmentByLeftPart(@Nullable PsiElement element) {
    // Null in, null out.
    if (element == null) return null;
    PsiElement parent = element.getParent();
    // Compared by identity: the element must be the left side itself; the assigned value gives no
    // match.
    if (parent instanceof RAssignmentExpression assignment && assignment.getObject() == element) {
      return assignment;
    }
    // The targets of a multiple assignment stand in its left side, or in a list there
    PsiElement holder = parent instanceof RMultiAssignmentExpression ? parent : parent == null ? null : parent.getParent();
    // contains separates a target from the right side: in a, b = c, d only a and b match.
    return holder instanceof RMultiAssignmentExpression multi && multi.getLhsElements().contains(element) ? multi : null;
  }
}
