// Stand-in for the host platform: the rename refactoring of the element in the data context. It would ask the new name in
// a dialog; there is no screen here, so it asks nothing and renames nothing.
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;

public class PsiElementRenameHandler implements RefactoringActionHandler {
  @Override
  public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
  }

  @Override
  public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
  }

  public boolean isAvailableOnDataContext(DataContext dataContext) {
    return CommonDataKeys.PSI_ELEMENT.getData(dataContext) != null;
  }
}
