/*
 * Builds the Rails "new view file" dialog and the file creator behind it. Template kinds and
 * per-template file-name extensions both come from every registered RailsViewFileTemplateProvider.
 * builder turns their presentations into dialog kinds and wires in inputSuggester, which appends a
 * provider-given extension to the typed name. fileCreator then instantiates the chosen internal
 * template inside the given root directory, logging a statistics event first.
 */
package org.jetbrains.plugins.ruby.rails.templates;

import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.ide.actions.newclass.CreateWithTemplatesDialogPanel;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.templates.RubyCreateFileFromTemplateDialog;
import org.jetbrains.plugins.ruby.statistic.RubyCreateFileFromTemplateCollector;

public final class RailsCreateViewFileDialog {
  public static final String DEFAULT_TEMPLATE_PROPERTY = "RailsCreateViewFileDialog.DEFAULT_TEMPLATE";

  private RailsCreateViewFileDialog() {
  }

  public static RubyCreateFileFromTemplateDialog.@NotNull Builder builder(@NotNull Project project, @NotNull String filename) {
    RubyCreateFileFromTemplateDialog.Builder builder = RubyCreateFileFromTemplateDialog.builder(project)
      .setTitle(RBundle.message("rails.createViewFile.dialog.title"))
      .setInputSuggester(RailsCreateViewFileDialog.inputSuggester(filename));

    // The set is sorted and deduplicated by kind string alone, so when two providers offer the
    // same kind, the one added first stays and later ones are dropped.
    Set<CreateWithTemplatesDialogPanel.TemplatePresentation> templates =
      new TreeSet<>(Comparator.comparing(CreateWithTemplatesDialogPanel.TemplatePresentation::kind));
    for (RailsViewFileTemplateProvider extension : RailsViewFileTemplateProvider.EP_NAME.getExtensionList()) {
      templates.addAll(extension.getTemplates(project));
    }

    // Kinds reach the dialog in the set's sorted order, not in provider order.
    templates.forEach(builder::addKind);
    return builder;
  }

  public static @NotNull CreateFileFromTemplateDialog.FileCreator<? extends PsiFile> fileCreator(@NotNull Project project, @NotNull VirtualFile root) {
    return new CreateFileFromTemplateDialog.FileCreator<PsiFile>() {
      @Override
      public @Nullable PsiFile createFile(@NotNull String name, @NotNull String templateName) {
        FileTemplate template = FileTemplateManager.getInstance(project).getInternalTemplate(templateName);
        // When root has no PSI directory, nothing is created and null is returned.
        PsiDirectory directory = PsiManager.getInstance(project).findDirectory(root);
        if (directory == null) {
          return null;
        }

        if (ApplicationManager.getApplication().isUnitTestMode()) {
          // Skip code reformatting of the created file in tests.
          template.setReformatCode(false);
        }

        // The event is logged before creation, so it is recorded even if createFileFromTemplate
        // then throws.
        RubyCreateFileFromTemplateCollector.logCreatedEvent(template);

        return CreateFileFromTemplateAction.createFileFromTemplate(name, template, directory, DEFAULT_TEMPLATE_PROPERTY, true);
      }

      @Override
      public @NotNull String getActionName(@NotNull String templateName, @NotNull String name) {
        // Only the part after the last slash is shown, so "admin/users/index" gives "index"; a
        // name without a slash is used whole, since lastIndexOf returns -1 and the substring
        // starts at 0.
        return RBundle.message("rails.createViewFile.action.name", name.substring(name.lastIndexOf("/") + 1));
      }

      @Override
      public boolean startInWriteAction() {
        // Tells the dialog not to wrap createFile in a write action.
        return false;
      }
    };
  }

  public static @NotNull RubyCreateFileFromTemplateDialog.InputSuggester inputSuggester(@NotNull String filename) {
    // Maps are merged across providers with putAll, so when two providers map the same template
    // name, the later provider's extension wins.
    Map<String, String> templateLanguageExtensions = new HashMap<>();
    for (RailsViewFileTemplateProvider extension : RailsViewFileTemplateProvider.EP_NAME.getExtensionList()) {
      templateLanguageExtensions.putAll(extension.getDefaultTemplateLanguageExtensions());
    }

    return new RubyCreateFileFromTemplateDialog.InputSuggester() {
      @Override
      public @NotNull String getSuggestion(@NotNull String templateName) {
        if (templateLanguageExtensions.containsKey(templateName)) {
          // For example, filename "index" with a mapped extension "erb" gives "index.erb";
          // templates with no mapping get the bare filename.
          return "%s.%s".formatted(filename, templateLanguageExtensions.get(templateName));
        }

        return filename;
      }
    };
  }
}
