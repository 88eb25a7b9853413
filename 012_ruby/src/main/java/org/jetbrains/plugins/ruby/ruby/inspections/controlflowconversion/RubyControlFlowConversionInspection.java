/*
 * Offers to rewrite a conditional or loop with its keyword swapped and its condition negated. The
 * inspection only creates a RubyControlFlowStatementVisitor, which routes each unless, while and
 * until statement or modifier, and each if statement with no elsif or else branch, to
 * checkStatement. That method needs a condition and, for block forms, an end token, then asks
 * isSingleNegativeCondition for the severity. A condition that is one clean negation gets a
 * warning on the condition itself; in editor sessions every qualifying statement also gets an
 * information-level hint on its keyword. Both problems carry a RubyControlFlowStatementFix built
 * from the statement.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.controlflowconversion;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUntilStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RWhileStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RIfModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RUnlessModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RUntilModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RWhileModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolNegExpression;

public final class RubyControlFlowConversionInspection extends LocalInspectionTool {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new RubyControlFlowStatementVisitor(holder, isOnTheFly);
  }

  /**
   * True only when the condition has exactly one child, a boolean negation without parse errors
   * whose operand is neither an assignment nor another negation; e.g. `!done` qualifies, `!!done`
   * does not.
   */
  static boolean isSingleNegativeCondition(@NotNull RCondition cond) {
    final PsiElement[] children = cond.getChildren();
    if (children.length == 1 && children[0] instanceof RBoolNegExpression negation) {
      final RPsiElement element = negation.getElement();
      return !PsiTreeUtil.hasErrorElements(negation) &&
             !(element instanceof RAssignmentExpression) &&
             !(element instanceof RBoolNegExpression);      // double negation `!!`
    }
    return false;
  }

  public static class RubyControlFlowStatementVisitor extends RubyInspectionVisitor {
    /**
     * Set once from the inspection call; information-level hints are registered only when it is
     * true.
     */
    private final boolean myIsOnTheFly;

    public RubyControlFlowStatementVisitor(final ProblemsHolder problemsHolder, boolean isOnTheFly) {
      super(problemsHolder);
      myIsOnTheFly = isOnTheFly;
    }

    @Override
    public void visitRIfStatement(@NotNull RIfStatement ifStatement) {
      // If statements with any elsif or else branch are never checked.
      if (ifStatement.getElsifBlocks().isEmpty() && ifStatement.getElseBlock() == null)
        checkStatement(ifStatement);
    }

    @Override
    public void visitRUnlessStatement(@NotNull RUnlessStatement rUnlessStatement) {
      checkStatement(rUnlessStatement);
    }

    @Override
    public void visitRWhileStatement(@NotNull RWhileStatement rWhileStatement) {
      checkStatement(rWhileStatement);
    }

    @Override
    public void visitRUntilStatement(@NotNull RUntilStatement rUntilStatement) {
      checkStatement(rUntilStatement);
    }

    @Override
    public void visitRIfModStatement(@NotNull RIfModStatement rIfModStatement) {
      checkStatement(rIfModStatement);
    }

    @Override
    public void visitRUnlessModStatement(@NotNull RUnlessModStatement rUnlessModStatement) {
      checkStatement(rUnlessModStatement);
    }

    @Override
    public void visitRWhileModStatement(@NotNull RWhileModStatement rWhileModStatement) {
      checkStatement(rWhileModStatement);
    }

    @Override
    public void visitRUntilModStatement(@NotNull RUntilModStatement rUntilModStatement) {
      checkStatement(rUntilModStatement);
    }

    private void checkStatement(RPsiElement statement) {
      // Any statement that is not a conditional, or whose condition is missing, is skipped without
      // a problem.
      if (statement instanceof RConditionalStatement) {
        final RCondition condition = ((RConditionalStatement)statement).getCondition();
        if (condition != null) {
          final boolean isWarning = isSingleNegativeCondition(condition);
          if (statement instanceof RBlockStatement) {
            // A block statement without an end token, as in incomplete code, is not reported.
            if (((RBlockStatement)statement).getEndToken() != null) {
              registerProblem((RConditionalStatement)statement, condition, isWarning);
            }
          }
          else if (statement instanceof RModifierStatement) {
            registerProblem((RConditionalStatement)statement, condition, isWarning);
          }
        }
      }
    }

    private void registerProblem(final RConditionalStatement statement, RCondition condition, boolean isWarning) {
      if (isWarning) {
        registerProblem(condition,
                        RBundle.message("inspection.control.flow.conversion"),
                        ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                        new RubyControlFlowStatementFix(statement));
      }
      // When both flags hold, the statement gets two problems, each with its own fix instance: a
      // warning on the condition and a hint on the keyword.
      if (myIsOnTheFly) {
        // The hint sits on the modifier keyword, or on the first child of a block statement; the
        // fix walks from this element to its parent to find the condition.
        registerProblem(statement instanceof RModifierStatement ? ((RModifierStatement)statement).getModifierKeyword() : statement.getFirstChild(),
                        RBundle.message("inspection.control.flow.conversion"),
                        ProblemHighlightType.INFORMATION,
                        new RubyControlFlowStatementFix(statement));
      }
    }

  }
}
