/*
 * Flags a ternary expression that directly contains another ternary, and offers to rewrite the
 * outer one as a multi-line if/else block. The visitor reports each inner ternary's nearest
 * enclosing ternary, so the outer expression carries the warning and the fix. The fix reads that
 * outer expression's condition and both branches, strips redundant parentheses from the branches,
 * builds the replacement from source text and swaps it in. The inner ternary is left as it was,
 * now sitting inside an if branch.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.ternaryoperator;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RTernaryExpression;

public final class RubyNestedTernaryOperatorsInspection extends LocalInspectionTool {
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new NestedTernaryOperatorsVisitor(holder);
  }

  private static class NestedTernaryOperatorsVisitor extends RubyInspectionVisitor {
    NestedTernaryOperatorsVisitor(final ProblemsHolder holder) {
      super(holder);
    }

    public void visitRTernaryExpression(@NotNull final RTernaryExpression ternaryExpression) {
      // The RPossibleCall stop class ends the upward search at a call boundary, so a ternary used
      // as a call argument inside another ternary yields no RTernaryExpression and is not
      // reported.
      final PsiElement parentTernaryExpression = PsiTreeUtil.getParentOfType(ternaryExpression,
                                                                             RTernaryExpression.class,
                                                                             RPossibleCall.class);
      // The warning goes on the outer expression, because that is the node the fix replaces.
      if (parentTernaryExpression instanceof RTernaryExpression) {
        registerProblem(parentTernaryExpression,
                        RBundle.message("inspection.nested.ternary.operators"),
                        new NestedTernaryOperatorsFix());
      }
    }
  }

  private static class NestedTernaryOperatorsFix extends RubyFix {

    @Override
    protected void doFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) throws IncorrectOperationException {
      // This is the outer ternary registered by the visitor; a null element makes the fix do
      // nothing.
      final RTernaryExpression ternaryOperator = (RTernaryExpression)descriptor.getPsiElement();
      if (ternaryOperator == null) {
        return;
      }
      // Unwrapping parentheses keeps the generated branches free of brackets that only mattered
      // inside the ternary syntax.
      final RPsiElement trueCommand = getExpression(ternaryOperator.getTrueCommand());
      final RPsiElement falseCommand = getExpression(ternaryOperator.getFalseCommand());
      final RCondition condition = ternaryOperator.getCondition();
      // If any of the three parts is missing, the source stays unchanged rather than producing an
      // incomplete if statement.
      if (condition == null || trueCommand == null || falseCommand == null) {
        return;
      }
      // For a ? (b ? 1 : 2) : 3 the text is "if a", "  b ? 1 : 2", "else", "  3", "end", joined by
      // newlines, and the cast assumes the factory parses it as an RIfStatement.
      final RIfStatement generated = (RIfStatement)RubyElementFactoryCore.createElementFromText(ternaryOperator,
                                                             "if " + condition.getText() +
                                                             "\n  " + trueCommand.getText() +
                                                             "\nelse\n  " + falseCommand.getText() +
                                                             "\nend");
      ternaryOperator.replace(generated);
    }

    @Nullable
    private static RPsiElement getExpression(RPsiElement element) {
      while (element != null) {
        if (element instanceof RGroupedExpression) {
          element = ((RGroupedExpression)element).getExpression();
        }
        else if (element instanceof RCompoundStatement && ((RCompoundStatement)element).getStatements().size() == 1 &&
                 ((RCompoundStatement)element).getStatements().get(0) instanceof RGroupedExpression) {
          element = ((RCompoundStatement)element).getStatements().get(0);
        }
        else {
          return element;
        }
      }

      // Reached only when the input was null or a grouped expression had no inner expression.
      return null;
    }

    @NotNull
    public String getFamilyName() {
      return RBundle.message("inspection.nested.ternary.operators.fix");
    }
  }
}
