// Stand-in for the host platform: a fix for a problem found in one file.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;

public interface LocalQuickFix extends QuickFix<ProblemDescriptor> {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  void applyFix(Project project, ProblemDescriptor descriptor);

  /** The preview of the fix; by default the fix is previewed as the change it makes to a copy of the file. */
  default IntentionPreviewInfo generatePreview(Project project, ProblemDescriptor previewDescriptor) {
    return IntentionPreviewInfo.DIFF;
  }
}
