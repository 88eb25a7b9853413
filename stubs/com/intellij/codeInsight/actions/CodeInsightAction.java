// Stand-in for the host platform: an editor action that runs its handler on the file of the editor it is invoked in.
package com.intellij.codeInsight.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/**
 * actionPerformed runs the handler directly, inside a write action when the handler asks for one.
 * Unlike the platform, it wraps the call in no undoable command and does not first ask to make the
 * file writable.
 */
public abstract class CodeInsightAction extends AnAction {
  protected abstract CodeInsightActionHandler getHandler();

  @Override
  public void actionPerformed(AnActionEvent e) {
    Project project = e.getData(CommonDataKeys.PROJECT);
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    if (project == null || editor == null || file == null) return;
    CodeInsightActionHandler handler = getHandler();
    if (handler.startInWriteAction()) {
      ApplicationManager.getApplication().runWriteAction(() -> handler.invoke(project, editor, file));
    }
    else {
      handler.invoke(project, editor, file);
    }
  }

  @Override
  public void update(AnActionEvent e) {
    Presentation presentation = e.getPresentation();
    Project project = e.getData(CommonDataKeys.PROJECT);
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    if (project == null || editor == null || file == null) {
      presentation.setEnabled(false);
      return;
    }
    update(presentation, project, editor, file, e.getDataContext(), e.getPlace());
  }

  protected void update(Presentation presentation, Project project, Editor editor, PsiFile file, DataContext dataContext, String actionPlace) {
    presentation.setEnabled(isValidForFile(project, editor, file));
  }

  protected boolean isValidForFile(Project project, Editor editor, PsiFile file) {
    return true;
  }
}
