// Stand-in for the host platform: the action that creates a file from a template chosen in a dialog.
package com.intellij.ide.actions;

import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.UiInterceptors;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.util.function.Supplier;

import javax.swing.Icon;

public abstract class CreateFileFromTemplateAction extends AnAction {
  protected CreateFileFromTemplateAction() {
  }

  protected CreateFileFromTemplateAction(Supplier<String> text, Supplier<String> description, Icon icon) {
    // The description is dropped in this stub; the platform keeps it as the action's description.
    super(text, icon);
  }

  protected abstract void buildDialog(Project project, PsiDirectory directory, CreateFileFromTemplateDialog.Builder builder);

  protected abstract String getActionName(PsiDirectory directory, String newName, String templateName);

  protected String getDefaultTemplateProperty() {
    return null;
  }

  protected boolean isAvailable(DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
    return project != null && view != null && view.getDirectories().length != 0;
  }

  protected PsiFile createFile(String name, String templateName, PsiDirectory dir) {
    return createFileFromTemplate(name, FileTemplateManager.getInstance(dir.getProject()).getInternalTemplate(templateName), dir);
  }

  protected PsiFile createFileFromTemplate(String name, FileTemplate template, PsiDirectory dir) {
    return createFileFromTemplate(name, template, dir, getDefaultTemplateProperty(), true);
  }

  /**
   * Makes the file from the template in the directory (the name may hold subfolders, made where missing), opens it
   * and remembers the template as the default for next time. Answers the file's element: none here, where no file is
   * parsed; the file is on disk.
   */
  public static PsiFile createFileFromTemplate(String name, FileTemplate template, PsiDirectory dir,
                                               String defaultTemplateProperty, boolean openFile) {
    CreateFileAction.MkDirs mkdirs = new CreateFileAction.MkDirs(name, dir);
    Project project = dir.getProject();
    VirtualFile file;
    try {
      file = FileTemplateUtil.writeFromTemplate(template, mkdirs.newName, FileTemplateManager.getInstance(project).getDefaultProperties(),
                                                mkdirs.directory);
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
    if (openFile) FileEditorManager.getInstance(project).openFile(file, true);
    if (defaultTemplateProperty != null) {
      PropertiesComponent.getInstance(project).setValue(defaultTemplateProperty, template.getName());
    }
    return PsiManager.getInstance(project).findFile(file);
  }

  /**
   * Asks for the name and kind in the dialog that buildDialog fills, for the first directory selected in the view, and
   * makes the file of the kind's template there. There is no screen: a test's interceptor answers the dialog in place
   * of its showing; unanswered, it is cancelled and nothing is made.
   */
  @Override
  public void actionPerformed(AnActionEvent e) {
    Project project = e.getProject();
    IdeView view = LangDataKeys.IDE_VIEW.getData(e.getDataContext());
    if (project == null || view == null || view.getDirectories().length == 0) return;
    PsiDirectory dir = view.getDirectories()[0];
    CreateFileFromTemplateDialog dialog = new CreateFileFromTemplateDialog();
    buildDialog(project, dir, dialog.builder());
    String templateName = UiInterceptors.tryIntercept(dialog) ? dialog.getTemplateName() : null;
    if (templateName != null) createFile(dialog.getName(), templateName, dir);
  }
}
