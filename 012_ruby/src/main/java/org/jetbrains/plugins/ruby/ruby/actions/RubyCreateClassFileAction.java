/*
 * Action that opens a creation dialog offering three kinds: Ruby class, Ruby module and plain Ruby
 * file. Each kind is tied to a template name and an input validator. Class and module names are
 * checked with TextUtil.isCIDOrColonQualifiedReference, and file names with
 * PathUtil.isValidFileName. After the dialog, createFileFromTemplate logs the chosen template and
 * branches on its name. The "Ruby File" template goes through generic template creation, and every
 * other template goes through createFileFromClassOrModuleTemplate.
 */
package org.jetbrains.plugins.ruby.ruby.actions;

import com.google.common.annotations.VisibleForTesting;
import com.intellij.icons.AllIcons;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.PathUtil;

import icons.RubyIcons;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.templates.RubyCreateFileFromTemplateAction;
import org.jetbrains.plugins.ruby.statistic.RubyCreateFileFromTemplateCollector;

public final class RubyCreateClassFileAction extends RubyCreateFileFromTemplateAction implements DumbAware {
  @VisibleForTesting
  @ApiStatus.Internal
  public static final InputValidatorEx CONSTANT_VALIDATOR = new InputValidatorEx() {
    @Override
    public boolean canClose(@NotNull String input) {
      return StringUtil.isNotEmpty(input) && getErrorText(input) == null;
    }

    @Override
    public boolean checkInput(@NotNull String input) {
      return true; // OK
    }

    @Nullable
    @Override
    public String getErrorText(@NotNull String input) {
      if (!TextUtil.isCIDOrColonQualifiedReference(input)) {
        return RBundle.message("ruby.action.create.new.class.file.dialog.invalid.name");
      }
      else {
        return null;
      }
    }
  };

  /**
   * Same shape as CONSTANT_VALIDATOR, but validity is judged as a file name rather than as a
   * constant reference; an empty name still cannot close the dialog.
   */
  private static final InputValidatorEx FILE_VALIDATOR = new InputValidatorEx() {
    @Override
    public boolean canClose(@NotNull String input) {
      return StringUtil.isNotEmpty(input) && getErrorText(input) == null;
    }

    @Override
    public boolean checkInput(@NotNull String input) {
      return true; // OK
    }

    @Nullable
    @Override
    public String getErrorText(@NotNull String input) {
      if (PathUtil.isValidFileName(input)) {
        return null;
      }
      else {
        return RBundle.message("ruby.action.create.new.class.file.dialog.invalid.filename");
      }
    }
  };

  public RubyCreateClassFileAction() {
    super(RBundle.messagePointer("ruby.action.create.new.class.file.text"),
          RBundle.messagePointer("ruby.action.create.new.class.file.description"),
          AllIcons.Nodes.Class);
  }

  /**
   * Delegates unchanged; the override only exposes the inherited method to tests.
   */
  @VisibleForTesting
  @Nullable
  @Override
  public PsiFile createFile(@NotNull String name, @NotNull String templateName, @NotNull PsiDirectory dir) {
    return super.createFile(name, templateName, dir);
  }

  @Override
  protected void buildDialog(@NotNull Project project,
                             @NotNull PsiDirectory directory,
                             @NotNull CreateFileFromTemplateDialog.Builder builder) {

    // The third argument of each kind is the template name; createFileFromTemplate matches "Ruby
    // File" literally, so renaming that template would route plain files into class/module
    // creation.
    builder
      .setTitle(RBundle.message("ruby.action.create.new.class.file.dialog.title"))
      .addKind(RBundle.message("dialog.kind.class1"), AllIcons.Nodes.Class, "Ruby Class", CONSTANT_VALIDATOR)
      .addKind(RBundle.message("dialog.kind.module1"), RubyIcons.Ruby.Nodes.Module, "Ruby Module", CONSTANT_VALIDATOR)
      .addKind(RBundle.message("dialog.kind.file"), RubyIcons.Ruby.RubyFile, "Ruby File", FILE_VALIDATOR);
  }

  @Nullable
  @Override
  protected PsiFile createFileFromTemplate(@NotNull String name, @NotNull FileTemplate template, @NotNull PsiDirectory dir) {
    // Logged before creation, so the event is recorded even when creation returns null.
    RubyCreateFileFromTemplateCollector.logCreatedEvent(template);
    if (template.getName().equals("Ruby File")) {
      // Plain files skip class/module handling and use the name exactly as typed.
      return createFileFromTemplate(name, template, dir, null, true);
    }
    else {
      // Note the argument order here differs from the caller: the template comes first, then the
      // name.
      return createFileFromClassOrModuleTemplate(template, name, dir);
    }
  }

  @Override
  protected @NotNull String getActionName(@NotNull PsiDirectory directory,
                                          @NotNull String newName,
                                          @NotNull String templateName) {
    // Only the new name goes into the message; the directory and template name are ignored.
    return RBundle.message("ruby.action.create.new.class.file.name", newName);
  }
}
