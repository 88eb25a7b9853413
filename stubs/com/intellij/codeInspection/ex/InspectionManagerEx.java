// Stand-in for the host platform: a project's inspection runs, each with a new context.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.openapi.project.Project;
import com.intellij.codeInspection.HintAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.psi.PsiElement;

public class InspectionManagerEx extends InspectionManager {
  private final Project project;

  public InspectionManagerEx(Project project) {
    this.project = project;
  }

  @Override
  public Project getProject() {
    return project;
  }

  public GlobalInspectionContextImpl createNewGlobalContext() {
    return new GlobalInspectionContextImpl(project);
  }

  /** A problem on one element; the hint action is offered only in an editor, which is not here. */
  public ProblemDescriptor createProblemDescriptor(PsiElement psiElement, String descriptionTemplate,
                                                   ProblemHighlightType highlightType, HintAction hintAction,
                                                   boolean onTheFly, LocalQuickFix... fixes) {
    return new ProblemDescriptorBase(psiElement, psiElement, descriptionTemplate, fixes, highlightType, false, null,
                                     true, onTheFly);
  }
}
