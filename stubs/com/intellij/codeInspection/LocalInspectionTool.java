// Stand-in for the host platform: an inspection run over one file at a time, through the visitor it builds.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;

public abstract class LocalInspectionTool extends InspectionProfileEntry {
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return PsiElementVisitor.EMPTY_VISITOR;
  }

  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly, LocalInspectionToolSession session) {
    return buildVisitor(holder, isOnTheFly);
  }

  public void inspectionStarted(LocalInspectionToolSession session, boolean isOnTheFly) {
  }

  public void inspectionFinished(LocalInspectionToolSession session, ProblemsHolder problemsHolder) {
  }

  public boolean runForWholeFile() {
    return false;
  }

  public String getID() {
    return getShortName();
  }
}
