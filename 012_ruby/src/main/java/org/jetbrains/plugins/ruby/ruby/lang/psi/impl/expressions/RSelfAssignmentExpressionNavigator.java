package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;

public class RSelfAssignmentExpressionNavigator {
  /** The self-assignment ({@code a += 1}, ...) whose left-hand side is the element, or null. */
  public static RSelfAssignmentExpression getSelfAssignmentByLeftPart(PsiElement element) {
    return element != null && element.getParent() instanceof RSelfAssignmentExpression assignment &&
           assignment.getObject() == element ? assignment : null;
  }
}
