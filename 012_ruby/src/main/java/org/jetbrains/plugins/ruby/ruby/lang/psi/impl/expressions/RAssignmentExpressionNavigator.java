package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;

public class RAssignmentExpressionNavigator {
  /** The assignment whose left-hand side is the element, or null. */
  public static RAssignmentExpression getAssignmentByLeftPart(PsiElement element) {
    return element != null && element.getParent() instanceof RAssignmentExpression assignment && assignment.getObject() == element
           ? assignment : null;
  }
}
