// Stand-in for the host platform: a whole-scope inspection that looks at one file at a time.
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;

public abstract class GlobalSimpleInspectionTool extends GlobalInspectionTool {
  /** Reports the problems of one file of the run's scope into the holder. */
  public abstract void checkFile(PsiFile file, InspectionManager manager, ProblemsHolder problemsHolder,
                                 GlobalInspectionContext globalContext, ProblemDescriptionsProcessor problemDescriptionsProcessor);
}
