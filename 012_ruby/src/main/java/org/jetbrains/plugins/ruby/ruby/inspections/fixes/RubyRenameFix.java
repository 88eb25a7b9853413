/*
 * Quick fix that renames the element a problem points at. With no target name it hands off to the
 * interactive rename flow through RefactoringQuickFix. With a target name it runs a rename
 * refactoring straight to that name. The display name shows which mode applies.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.fixes;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.RefactoringQuickFix;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.RefactoringActionHandlerFactory;
import com.intellij.refactoring.RefactoringFactory;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;

public class RubyRenameFix extends RubyFix implements RefactoringQuickFix {
    private final String targetName;

    public RubyRenameFix() {
        this(null);
    }

    public RubyRenameFix(@NonNls @Nullable String targetName) {
        this.targetName = targetName;
    }

    @Override
    @NotNull
    public String getName() {
        return targetName == null
                ? RBundle.message("rename.quick.fix.name")
                : RBundle.message("rename.quick.fix.name.to", targetName);
    }

    @NotNull
    public @Nls String getFamilyName() {
      return RBundle.message("rename.quick.fix.family.name");
    }

    @NotNull
    @Override
    public IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
        // No preview is built, because the rename runs as a refactoring rather than as a
        // previewable edit.
        return IntentionPreviewInfo.EMPTY;
    }

    @Override
    public void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        PsiElement element = descriptor.getPsiElement();
        // A null target, as set by the no-argument constructor, uses the one-argument doFix
        // inherited from RefactoringQuickFix instead of a fixed new name.
        if (targetName == null) {
            doFix(descriptor.getPsiElement());
        } else {
            // A name node is not renamed itself. Its parent, the element that owns the name, goes
            // to the refactoring.
            PsiElement elementToRename = element instanceof RName ? element.getParent() : element;
            RefactoringFactory.getInstance(project).createRename(elementToRename, targetName).run();
        }
    }

    @NotNull
    public RefactoringActionHandler getHandler() {
        return RefactoringActionHandlerFactory.getInstance().createRenameHandler();
    }
}
