// Stand-in for the host platform: the action that creates a file from a template chosen in a dialog.
package com.intellij.ide.actions;

import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.function.Supplier;

import javax.swing.Icon;

public abstract class CreateFileFromTemplateAction extends AnAction {
  protected CreateFileFromTemplateAction() {
  }

  protected CreateFileFromTemplateAction(Supplier<String> text, Supplier<String> description, Icon icon) {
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
   * Remembers the template as the default for next time. The host's template engine that would write the file is
   * not here, so no file is made.
   */
  public static PsiFile createFileFromTemplate(String name, FileTemplate template, PsiDirectory dir,
                                               String defaultTemplateProperty, boolean openFile) {
    if (defaultTemplateProperty != null) {
      PropertiesComponent.getInstance(dir.getProject()).setValue(defaultTemplateProperty, template.getName());
    }
    return null;
  }

  /** The dialog that asks for the name is not here (there is no screen): nothing is created. */
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
