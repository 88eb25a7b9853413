// Stand-in for the host platform: collects the problems an inspection reports on one file.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one file's problems in a list, in report order; every overload ends in the descriptor
 * overload, which appends it.
 */
public class ProblemsHolder {
  private final InspectionManager manager;
  private final PsiFile file;
  private final boolean onTheFly;
  private final List<ProblemDescriptor> problems = new ArrayList<>();

  public ProblemsHolder(InspectionManager manager, PsiFile file, boolean onTheFly) {
    this.manager = manager;
    this.file = file;
    this.onTheFly = onTheFly;
  }

  public void registerProblem(PsiElement element, String descriptionTemplate, LocalQuickFix... fixes) {
    registerProblem(element, descriptionTemplate, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  public void registerProblem(PsiElement element, String descriptionTemplate, ProblemHighlightType highlightType,
                              LocalQuickFix... fixes) {
    registerProblem(element, descriptionTemplate, highlightType, null, fixes);
  }

  public void registerProblem(PsiElement element, TextRange rangeInElement, String message, LocalQuickFix... fixes) {
    registerProblem(element, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, rangeInElement, fixes);
  }

  public void registerProblem(PsiElement element, String message, ProblemHighlightType highlightType,
                              TextRange rangeInElement, LocalQuickFix... fixes) {
    // Builds the descriptor directly, where the platform asks the inspection manager to create it.
    registerProblem(new ProblemDescriptorBase(element, element, message, fixes, highlightType, false, rangeInElement,
                                              true, onTheFly));
  }

  public void registerProblem(ProblemDescriptor problemDescriptor) {
    problems.add(problemDescriptor);
  }

  public List<ProblemDescriptor> getResults() {
    return problems;
  }

  public int getResultCount() {
    return problems.size();
  }

  public boolean hasResults() {
    return !problems.isEmpty();
  }

  public InspectionManager getManager() {
    return manager;
  }

  public PsiFile getFile() {
    return file;
  }

  public Project getProject() {
    return manager.getProject();
  }

  public boolean isOnTheFly() {
    return onTheFly;
  }
}
