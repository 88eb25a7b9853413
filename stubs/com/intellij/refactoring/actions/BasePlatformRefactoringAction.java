// Stand-in for the host platform: a refactoring action that runs, at the caret, the handler it takes from the file language's refactoring support.
package com.intellij.refactoring.actions;

import com.intellij.lang.LanguageRefactoringSupport;
import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;

public abstract class BasePlatformRefactoringAction extends BaseRefactoringAction {
  protected abstract RefactoringActionHandler getRefactoringHandler(RefactoringSupportProvider provider);

  protected boolean isAvailableInEditorOnly() {
    return false;
  }

  protected boolean isAvailableForFile(PsiFile file) {
    return true;
  }

  protected boolean isAvailableOnElementInEditorAndFile(PsiElement element, Editor editor, PsiFile file, DataContext context) {
    return true;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    // With no editor the action just returns in this stub; the platform action instead runs the
    // handler on the elements chosen in the data context.
    if (e.getProject() == null || editor == null || file == null || !isAvailableForFile(file)) return;
    PsiElement element = getElementAtCaret(editor, file);
    RefactoringSupportProvider provider = LanguageRefactoringSupport.getInstance().forLanguage(file.getLanguage());
    if (element == null || provider == null || !isAvailableOnElementInEditorAndFile(element, editor, file, e.getDataContext())) return;
    RefactoringActionHandler handler = getRefactoringHandler(provider);
    if (handler != null) handler.invoke(e.getProject(), editor, file, e.getDataContext());
  }
}
