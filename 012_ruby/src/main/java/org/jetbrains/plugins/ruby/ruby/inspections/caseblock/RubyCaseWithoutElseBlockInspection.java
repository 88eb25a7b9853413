/*
 * Reports each Ruby case statement that has no else branch and offers a quick fix that adds one.
 * The visitor anchors the problem on the statement's first child, and AddElseBlockFix relies on
 * that by climbing from the descriptor's element to its parent to find the case statement again.
 * The fix parses a minimal case text to get an else block, adds it to the real statement before
 * its last child, then puts a placeholder comment inside.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.caseblock;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCaseStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;

public final class RubyCaseWithoutElseBlockInspection extends LocalInspectionTool {

    @Override
    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
        return new RubyCaseWithoutElseBlockVisitor(holder);
    }

    private static class RubyCaseWithoutElseBlockVisitor extends RubyInspectionVisitor {
        RubyCaseWithoutElseBlockVisitor(@NotNull final ProblemsHolder holder) {
            super(holder);
        }

        @Override
        public void visitRCaseStatement(@NotNull final RCaseStatement rCaseStatement) {
            final RElseBlock elseBlock = rCaseStatement.getElseCase();
            // A missing else is detected only by getElseCase returning null, so a statement with
            // any else, even an empty one, is not reported here.
            if (elseBlock == null) {
                registerProblem(rCaseStatement.getFirstChild(), RBundle.message("inspection.case.without.else"), new AddElseBlockFix());
            }
        }
    }

    private static class AddElseBlockFix extends RubyFix {
        @Override
        protected void doFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) throws IncorrectOperationException {
            final PsiElement element = descriptor.getPsiElement();
            // Without a parent there is no case statement to edit, so the fix returns without
            // changing anything.
            if (element.getParent() == null) return;

            // The cast holds because the problem was registered on the case statement's first
            // child, whose parent is that statement.
            RCaseStatement rCaseStatement = (RCaseStatement) element.getParent();
            // The else block comes from parsing a minimal case text in the context of element
            // instead of being built by hand, and only its else part is used.
            final RCaseStatement generatedCaseStatement = (RCaseStatement)
                    RubyElementFactoryCore.createElementFromText(element, "case\nelse\nend\n");
            PsiComment generatedComment = RubyElementFactoryCore.createPsiComment(project, "# type code here");

            // insert the generated else block before the closing 'end' and put a placeholder comment into it
            final RElseBlock caseStatement = generatedCaseStatement.getElseCase();
            if (caseStatement != null) {
                rCaseStatement.addBefore(caseStatement, rCaseStatement.getLastChild());
                // The else case is read again from rCaseStatement rather than reusing the
                // generated block, so the comment goes into the block that now sits in the edited
                // statement.
                final RElseBlock elseStatement = rCaseStatement.getElseCase();
                if (elseStatement != null) {
                    elseStatement.getBody().add(generatedComment);
                }
            }
        }

        @Override
        @NotNull
        public String getFamilyName() {
            return RBundle.message("inspection.case.without.else.msg");
        }
    }
}
