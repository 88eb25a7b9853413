// Stand-in for the host platform: a language's way of moving the elements the user chose (extension point
// com.intellij.refactoring.moveHandler).
package com.intellij.refactoring.move;

import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public abstract class MoveHandlerDelegate {
  public void doMove(Project project, PsiElement[] elements, PsiElement targetContainer, MoveCallback callback) {
  }

  /** Whether this handler took over the move of the element; a handler that knows no such move says no. */
  public boolean tryToMove(PsiElement element, Project project, DataContext dataContext, PsiReference reference, Editor editor) {
    return false;
  }

  public boolean supportsLanguage(Language language) {
    return true;
  }
}
