/*
 * Inspection that reports Ruby for loops and offers RubyForLoopFix to turn them into each calls.
 * Its visitor flags only for statements that have both an end token and a loop expression. The fix
 * needs both to cut out the body and build the receiver.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.fortoforeach;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;

public final class RubyForLoopInspection extends LocalInspectionTool {
    @Override
    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
        return new RubyForStatementVisitor(holder);
    }

    private static class RubyForStatementVisitor extends RubyInspectionVisitor {
        RubyForStatementVisitor(@NotNull final ProblemsHolder holder) {
            super(holder);
        }

        @Override
        public void visitRForStatement(@NotNull final RForStatement forStatement) {
            ASTNode endToken = forStatement.getEndToken();
            if (endToken != null && forStatement.getExpression() != null) {
                // The problem is placed on the first child, and the fix climbs from that element
                // to its parent to reach the for statement.
                registerProblem(forStatement.getFirstChild());
            }
        }

        private void registerProblem(final PsiElement element) {
            registerProblem(element, RBundle.message("inspection.for.loop"), new RubyForLoopFix());
        }
    }
}
