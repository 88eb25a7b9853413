/*
 * Reports assignments to constants made inside a method body. For each visited constant whose
 * parent container is an RMethod, getQualifiedElementFor widens the constant to its enclosing
 * colon or top-level reference when the constant is that reference's value.
 * getContainingAssignmentFor then looks for a plain assignment or a self-assignment whose left
 * part is that element. A found assignment is reported as a whole, except when it is a
 * self-assignment to a qualified constant. The two static helpers keep no state and can be called
 * on their own.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.constAssignment;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public class RubyDynamicConstAssignmentVisitor extends RubyInspectionVisitor {

  public RubyDynamicConstAssignmentVisitor(@NotNull ProblemsHolder problemsHolder) {
    super(problemsHolder);
  }

  @Override
  public void visitRConstant(@NotNull RConstant rConstant) {
    if (!(rConstant.getParentContainer() instanceof RMethod)) return;

    final RAssignmentExpression assignment = getContainingAssignmentFor(rConstant);
    if (assignment != null) {
      // Example: inside a method, a self-assignment to `Foo::BAR` widens to the colon reference,
      // which differs from the constant, so nothing is reported; the same self-assignment to a
      // bare `BAR` is reported.
      if (assignment instanceof RSelfAssignmentExpression  // self-assignment is not reported
          && getQualifiedElementFor(rConstant) != rConstant) {   // for qualified constants
        return;
      }
      registerProblem(assignment, RBundle.message("inspection.dynamic.constant.assignment"));
    }
  }

  @Nullable
  public static RAssignmentExpression getContainingAssignmentFor(@NotNull RConstant rConstant) {
    final PsiElement elt = getQualifiedElementFor(rConstant);
    RAssignmentExpression assignment;
    // Plain assignment is tried first, and self-assignment only when it finds nothing; null means
    // the element is the left part of neither.
    if ((assignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(elt)) != null) return assignment;
    if ((assignment = RSelfAssignmentExpressionNavigator.getSelfAssignmentByLeftPart(elt)) != null) return assignment;
    return null;
  }

  /** Returns the parent {@link RColonReference} whose value is the given {@link RConstant}
   * or the parent {@link RTopConstReference}; otherwise the constant itself. */
  @NotNull
  public static PsiElement getQualifiedElementFor(@NotNull RConstant rConstant) {
    final PsiElement parent = rConstant.getParent();
    PsiElement result;
    // When the parent is a colon reference but the constant is not its value, the constant itself
    // is returned.
    if (parent instanceof RColonReference && ((RColonReference)parent).getValue() == rConstant ||
        parent instanceof RTopConstReference) {
      result = parent;
    } else {
      result = rConstant;
    }
    return result;
  }
}
