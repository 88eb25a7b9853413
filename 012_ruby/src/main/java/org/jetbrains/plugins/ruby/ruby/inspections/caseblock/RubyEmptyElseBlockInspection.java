/*
 * Flags the else branch of a case statement when it holds no statements, with a user option
 * deciding whether a comment alone makes the branch non-empty. The checkbox from getOptionsPane
 * edits the public m_includeComments field. The inner visitor reads that field each time it checks
 * a block.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.caseblock;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCaseStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;

public final class RubyEmptyElseBlockInspection extends LocalInspectionTool {

    // --- Inspection options ---

    public boolean m_includeComments = true; // by default

    @Override
    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
        return new RubyEmptyElseBlockVisitor(holder);
    }

    @Override
    @NotNull
    public OptPane getOptionsPane() {
        // The checkbox is bound to the field by this name string, so renaming m_includeComments
        // without updating the literal breaks the option.
        final OptPane optPane = OptPane.pane(
                OptPane.checkbox("m_includeComments", RBundle.message("inspection.empty.else.block.with.comments.checkbox.label"))
        );
        return optPane;
    }

    // --- Nested classes ---

    private class RubyEmptyElseBlockVisitor extends RubyInspectionVisitor {
        /**
         * Declared non-static so that isElseBlockEmpty can read the enclosing inspection's
         * m_includeComments.
         */
        RubyEmptyElseBlockVisitor(final ProblemsHolder holder) {
            super(holder);
        }

        @Override
        public void visitRCaseStatement(@NotNull final RCaseStatement rCaseStatement) {
            final RElseBlock elseBlock = rCaseStatement.getElseCase();
            if (elseBlock != null && isElseBlockEmpty(elseBlock)) {
                // The warning is anchored on the else block's first child rather than on the whole
                // block.
                registerProblem(elseBlock.getFirstChild(), RBundle.message("inspection.empty.else.block"));
            }
        }

        /** @return true if else block is empty */
        private boolean isElseBlockEmpty(@NotNull final RElseBlock elseBlock) {
            final RCompoundStatement compoundStatement = elseBlock.getBody();
            if (!compoundStatement.getStatements().isEmpty()) {
                return false;
            }
            // When comments are not counted, a block without statements is empty even if it
            // contains comments.
            if (!m_includeComments) {
                return true;
            }
            return PsiTreeUtil.findChildOfType(compoundStatement, PsiComment.class) == null;
        }

    }

}
