// Stand-in for the host platform: a quick fix that starts the rename of a target. The rename would ask the new name in a
// dialog; there is no screen here, so it asks nothing and renames nothing.
package com.intellij.refactoring.rename.impl;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.refactoring.rename.api.RenameTarget;

public class StartRenameQuickFix implements LocalQuickFix {
  private final RenameTarget myTarget;

  public StartRenameQuickFix(RenameTarget target) {
    myTarget = target;
  }

  @Override
  public String getFamilyName() {
    return "Rename";
  }

  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
  }
}
