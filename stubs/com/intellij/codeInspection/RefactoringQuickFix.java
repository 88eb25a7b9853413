// Stand-in for the host platform: a fix that starts a refactoring through its handler.
package com.intellij.codeInspection;

import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.psi.PsiElement;

public interface RefactoringQuickFix extends LocalQuickFix {
  RefactoringActionHandler getHandler();

  /** Runs the refactoring handler on the element. */
  default void doFix(PsiElement element) {
    // Passes an empty data context, where the platform passes the one from focus.
    getHandler().invoke(element.getProject(), new PsiElement[]{element}, DataContext.EMPTY_CONTEXT);
  }
}
