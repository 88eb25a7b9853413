// Stand-in for the host platform: the file and project a formatting request is for.
package com.intellij.formatting;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public final class FormattingContext {
  private final PsiFile myContainingFile;

  public FormattingContext(PsiFile containingFile) {
    myContainingFile = containingFile;
  }

  public PsiFile getContainingFile() {
    return myContainingFile;
  }

  public Project getProject() {
    return myContainingFile.getProject();
  }
}
