// Stand-in for the host platform: a fix for a problem found in one file.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;

public interface LocalQuickFix extends QuickFix<ProblemDescriptor>, com.intellij.codeInsight.intention.FileModifier {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  void applyFix(Project project, ProblemDescriptor descriptor);

  /** The preview of the fix; by default the fix is previewed as the change it makes to a copy of the file. */
  default IntentionPreviewInfo generatePreview(Project project, ProblemDescriptor previewDescriptor) {
    return IntentionPreviewInfo.DIFF;
  }

  /** A fix that performs the action's command through the registered command executor. */
  static LocalQuickFix from(com.intellij.modcommand.ModCommandAction action) {
    return new LocalQuickFix() {
      @Override
      public String getFamilyName() {
        return action.getFamilyName();
      }

      @Override
      public void applyFix(Project project, ProblemDescriptor descriptor) {
        com.intellij.psi.PsiElement element = descriptor.getPsiElement();
        com.intellij.modcommand.ActionContext context = new com.intellij.modcommand.ActionContext(
          project, element == null ? null : element.getContainingFile(), element == null ? 0 : element.getTextOffset());
        com.intellij.modcommand.ModCommandExecutor executor =
          com.intellij.openapi.application.ApplicationManager.getApplication().getService(com.intellij.modcommand.ModCommandExecutor.class);
        if (executor != null) executor.executeInBatch(context, action.perform(context));
      }
    };
  }
}
