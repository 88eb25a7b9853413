// Stand-in for the host platform: makes a project's refactorings.
package com.intellij.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class RefactoringFactory {
  public static RefactoringFactory getInstance(Project project) {
    return project.getService(RefactoringFactory.class);
  }

  public abstract RenameRefactoring createRename(PsiElement element, String newName);
}
