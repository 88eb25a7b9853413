/*
 * Replaces an unused block parameter, or an unused target of a multiple assignment, with the
 * wildcard "_". Neither case builds the wildcard node by hand. Each one parses a small template
 * snippet, takes its "_" element and swaps it in for the identifier. canBeApplied accepts these
 * same two cases.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.unusedlocals;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RMultiAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class ReplaceWithWildcardFix implements LocalQuickFix {
  @NotNull
  public String getFamilyName() {
    return RBundle.message("inspection.unused.locals.replace.with.wildcard");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    RIdentifier id = (RIdentifier)descriptor.getPsiElement();

    if (id.isBlockParameterDeclaration()) {
      // The template serves only to yield a parsed block argument, and the first child of its
      // argument list is the "_" node.
      RBlockCall blockCall = (RBlockCall)RubyElementFactoryCore.createElementFromText(id, "foo() {|_| bar}");
      PsiElement replacement = blockCall.getBlock().getBlockArguments().getChildren()[0];
      id.replace(replacement);
    }

    RAssignmentExpression assignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(id);
    if (assignment instanceof RMultiAssignmentExpression) {
      RMultiAssignmentExpression newAssignment =
        (RMultiAssignmentExpression)RubyElementFactoryCore.createElementFromText(id, "_, _ = 1, 2");
      PsiElement replacement = ((RListOfExpressions)newAssignment.getObject()).getFirstElement();
      id.replace(replacement);
    }
  }

  public static boolean canBeApplied(RIdentifier id) {
    if (id.isBlockParameterDeclaration()) {
      return true;
    }

    RAssignmentExpression assignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(id);
    // A plain single assignment is not offered this fix.
    return assignment instanceof RMultiAssignmentExpression;
  }

}
