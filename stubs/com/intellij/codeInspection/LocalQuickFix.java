// Stand-in for the host platform: a fix for a problem found in one file.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface LocalQuickFix extends QuickFix<ProblemDescriptor> {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  void applyFix(Project project, ProblemDescriptor descriptor);
}
