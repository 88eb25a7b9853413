/*
 * Reports if, elsif, unless, while and until conditions made of one parenthesized expression, and
 * offers a fix that rewrites the condition's content as the text inside the parentheses. Each
 * visit method takes the statement's condition and hands it to checkCondition. checkCondition
 * requires exactly one child, a grouped expression in parentheses. isAssignmentOnly then exempts a
 * group holding a single assignment. The fix starts from the first child of the reported condition
 * and walks inward through nested parentheses before it rebuilds that child from text.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.parentheses.aroundConditional;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUntilStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RWhileStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElsifBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;

public final class RubyParenthesesAroundConditionInspection extends LocalInspectionTool {

    private static class RubyParenthesesAroundConditionVisitor extends RubyInspectionVisitor {
        RubyParenthesesAroundConditionVisitor(ProblemsHolder holder) {
            super(holder);
        }

        public void visitRIfStatement(@NotNull RIfStatement ifStatement) {
            checkCondition(ifStatement.getCondition());
        }

        public void visitRElsifBlock(@NotNull RElsifBlock rElsifBlock) {
            checkCondition(rElsifBlock.getCondition());
        }

        public void visitRUnlessStatement(@NotNull RUnlessStatement rUnlessStatement) {
            checkCondition(rUnlessStatement.getCondition());
        }

        public void visitRWhileStatement(@NotNull RWhileStatement rWhileStatement) {
            checkCondition(rWhileStatement.getCondition());
        }

        public void visitRUntilStatement(@NotNull RUntilStatement rUntilStatement) {
            checkCondition(rUntilStatement.getCondition());
        }

        /**
         * Null conditions and conditions with zero or several children are skipped; a condition
         * such as (a && b) has one child, a grouped expression, and is reported.
         */
        private void checkCondition(RCondition condition) {
            if (condition == null) {
                return;
            }

            PsiElement[] children = condition.getChildren();
            if (children.length != 1) {
                return;
            }

            final PsiElement child = children[0];
            if (child instanceof RGroupedExpression && RubyPsiUtil.isInParentheses((RPsiElement) child)) {
                // A condition like (x = gets) is left alone because its only statement is an
                // assignment.
                if (!isAssignmentOnly((RGroupedExpression) child)) {
                    registerProblem(condition,
                            RBundle.message("inspection.parentheses.around.conditional"),
                            new ParenthesesAroundConditionalFix());
                }
            }
        }
    }

    @Override
    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new RubyParenthesesAroundConditionVisitor(holder);
    }

    /**
     * Returns true only when the group's inner expression is a compound statement holding exactly
     * one statement and that statement is an assignment; any other inner expression gives false.
     */
    private static boolean isAssignmentOnly(RGroupedExpression child) {
        RPsiElement innerExpression = child.getExpression();
        if (innerExpression instanceof RCompoundStatement) {
            RCompoundStatement rCompoundStatement = (RCompoundStatement) innerExpression;
            List<RPsiElement> statements = rCompoundStatement.getStatements();
            if (statements.size() == 1 && statements.get(0) instanceof RAssignmentExpression) {
                return true;
            }
        }
        return false;
    }

    /**
     * Quick fix for problems registered by checkCondition, whose reported element is the condition
     * itself.
     */
    private static class ParenthesesAroundConditionalFix extends RubyFix {

        @Override
        protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
            // The first child of the condition is the outer grouped expression, and that child is
            // the one replaced at the end.
            PsiElement expression = descriptor.getPsiElement().getFirstChild();
            PsiElement curExpr = expression;
            // Each pass steps into a group and, when the group's content is a compound statement
            // wrapping exactly one further group, moves on to that group. For ((a && b)) the first
            // pass reaches the inner (a && b) and the second reaches its content, which is not a
            // parenthesized group, so the loop stops.
            while ((curExpr instanceof RGroupedExpression) && RubyPsiUtil.isInParentheses((RPsiElement) curExpr)) { // remove all prefix parentheses
                curExpr = ((RGroupedExpression) curExpr).getExpression();
                if (curExpr instanceof RCompoundStatement) {
                    List<RPsiElement> statements = ((RCompoundStatement) curExpr).getStatements();
                    if (statements.size() == 1 && statements.get(0) instanceof RGroupedExpression) {
                        curExpr = statements.get(0);
                    }
                }
            }

            String deparenthesized = (curExpr != null) ? curExpr.getText() : "";
            // The new element is created from the unwrapped text in the context of the old
            // expression, and only the first child is swapped, so the condition node stays in
            // place.
            final RPsiElement newExpression = RubyElementFactoryCore.createElementFromText(expression, deparenthesized);
            expression.replace(newExpression);
        }

        @NotNull
        public String getFamilyName() {
            return RBundle.message("inspection.parentheses.around.conditional.message");
        }
    }
}
