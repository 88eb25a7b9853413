/*
 * Maps an element to the compound assignment, such as a += 1, whose target it is.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;

/**
 * Finds the self assignment ({@code a += 1}) an element is the target of.
 */
public final class RSelfAssignmentExpressionNavigator {
  private RSelfAssignmentExpressionNavigator() {
  }

  @Nullable
  public static RSelfAssignmentExpression getSelfAssignmentByLeftPart(@Nullable PsiElement element) {
    // For a += 1, the element a matches; 1 is a child but not the object, so it gives null.
    return element != null && element.getParent() instanceof RSelfAssignmentExpression assignment && assignment.getObject() == element
           ? assignment : null;
  }
}
