// Stand-in for the host platform: a project's inspection runs.
package com.intellij.codeInspection;

import com.intellij.codeInspection.ex.InspectionManagerEx;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class InspectionManager {
  /**
   * Makes a new manager on each call in this stub, unlike the platform, which gives the project's
   * one service instance.
   */
  public static InspectionManager getInstance(Project project) {
    return new InspectionManagerEx(project);
  }

  public abstract Project getProject();

  public ProblemDescriptor createProblemDescriptor(PsiElement startElement, PsiElement endElement, String descriptionTemplate,
                                                   ProblemHighlightType highlightType, boolean onTheFly,
                                                   LocalQuickFix... fixes) {
    return new ProblemDescriptorBase(startElement, endElement, descriptionTemplate, fixes, highlightType, false, null,
                                     true, onTheFly);
  }

  public ProblemDescriptor createProblemDescriptor(PsiElement psiElement, String descriptionTemplate,
                                                   LocalQuickFix fix, ProblemHighlightType highlightType,
                                                   boolean onTheFly) {
    LocalQuickFix[] fixes = fix == null ? LocalQuickFix.EMPTY_ARRAY : new LocalQuickFix[]{fix};
    return createProblemDescriptor(psiElement, psiElement, descriptionTemplate, highlightType, onTheFly, fixes);
  }
}
