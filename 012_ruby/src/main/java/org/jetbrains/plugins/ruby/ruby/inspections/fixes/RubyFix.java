/*
 * Base for Ruby quick fixes: applyFix guards a subclass's doFix so it runs only when the problem
 * element exists, is still valid and its file can be made writable. An IncorrectOperationException
 * thrown by doFix is logged as an error instead of propagating out of the fix.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.fixes;

import com.intellij.codeInsight.intention.preview.IntentionPreviewUtils;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public abstract class RubyFix implements LocalQuickFix {
    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        PsiElement problemElement = descriptor.getPsiElement();
        // The element can be removed or invalidated between reporting and applying, so stale
        // descriptors are skipped.
        if (problemElement != null && problemElement.isValid() && !isQuickFixOnReadOnlyFile(problemElement)) {
            try {
                doFix(project, descriptor);
            } catch (IncorrectOperationException e) {
                Logger.getInstance(this.getClass()).error(e);
            }
        }
    }

    protected abstract void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException;

    private static boolean isQuickFixOnReadOnlyFile(PsiElement problemElement) {
        PsiFile containingPsiFile = problemElement.getContainingFile();
        // Elements with no PsiFile or no VirtualFile are treated as writable, so the fix runs on
        // them.
        if (containingPsiFile == null) return false;
        VirtualFile virtualFile = containingPsiFile.getVirtualFile();
        if (virtualFile == null) return false;
        return !IntentionPreviewUtils.prepareElementForWrite(problemElement);
    }
}
