package org.jetbrains.plugins.ruby.ruby.templates;

import com.intellij.ide.actions.CreateFileAction;
import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Base of the Ruby new-file actions: files made from Ruby templates, the chosen template remembered as the next
 * default.
 */
public abstract class RubyCreateFileFromTemplateAction extends CreateFileFromTemplateAction {
  protected RubyCreateFileFromTemplateAction() {
  }

  protected RubyCreateFileFromTemplateAction(@NotNull Supplier<String> text, @NotNull Supplier<String> description, @Nullable Icon icon) {
    super(text, description, icon);
  }

  /**
   * Makes the file of a class, module or test named by a constant from its template: NAME is the constant and the file
   * is named after it in underscore case, as a new class's file is ({@code Admin::User} gives {@code admin/user.rb},
   * its folders made where missing). The file is opened and the template remembered as the next default.
   */
  public static @Nullable PsiFile createFileFromTemplate(@NotNull FileTemplate template, @NotNull String name,
                                                        @NotNull PsiDirectory dir, @Nullable String defaultTemplateProperty) {
    final Project project = dir.getProject();
    final Properties properties = FileTemplateManager.getInstance(project).getDefaultProperties();
    // NAME is the constant as typed, Admin::User; only the file name is derived from it.
    properties.setProperty(FileTemplate.ATTRIBUTE_NAME, name);
    // MkDirs makes the missing folders of "admin/user" under dir and leaves "user" as newName and
    // admin as directory.
    final CreateFileAction.MkDirs mkdirs =
      new CreateFileAction.MkDirs(NamingConventions.toUnderscoreCase(name, ModuleUtilCore.findModuleForPsiElement(dir)), dir);
    final PsiElement created;
    try {
      created = FileTemplateUtil.createFromTemplate(template, mkdirs.newName, properties, mkdirs.directory);
    }
    catch (Exception e) {
      // Any failure of the template surfaces as IncorrectOperationException carrying its message.
      throw new IncorrectOperationException(e.getMessage());
    }
    // Looked up by name and the template's extension; if not found, nothing is opened.
    final VirtualFile file = mkdirs.directory.getVirtualFile().findChild(mkdirs.newName + "." + template.getExtension());
    if (file != null) FileEditorManager.getInstance(project).openFile(file, true);
    // Stored per project.
    if (defaultTemplateProperty != null) PropertiesComponent.getInstance(project).setValue(defaultTemplateProperty, template.getName());
    // The file holding the created element, or null when nothing was created.
    return created == null ? null : created.getContainingFile();
  }

  /** Makes a class or module file from its template, then puts the caret after the new class's or module's name. */
  protected @Nullable PsiFile createFileFromClassOrModuleTemplate(@NotNull FileTemplate template, @NotNull String name,
                                                                  @NotNull PsiDirectory dir) {
    final PsiFile file = createFileFromTemplate(template, name, dir, getDefaultTemplateProperty());
    // No caret move when nothing was created.
    if (file != null) moveCaretAfterNameIdentifier(file);
    return file;
  }

  /**
   * Puts the caret of the selected editor after the name of the file's first class, or else its first module, so
   * that typing goes on where the template left the name.
   */
  public static void moveCaretAfterNameIdentifier(@NotNull PsiFile file) {
    // Works on whichever text editor is selected; with none nothing moves.
    final Editor editor = FileEditorManager.getInstance(file.getProject()).getSelectedTextEditor();
    if (editor == null) return;
    final RClass rClass = PsiTreeUtil.findChildOfType(file, RClass.class);
    // A module is looked for only when the file has no class.
    final RModule rModule = rClass == null ? PsiTreeUtil.findChildOfType(file, RModule.class) : null;
    final PsiElement name = rClass != null ? rClass.getClassName() : rModule != null ? rModule.getModuleName() : null;
    if (name != null) {
      // The end of the name: for "class Foo" the caret lands right after Foo.
      editor.getCaretModel().moveToOffset(name.getTextRange().getEndOffset());
    }
  }
}
