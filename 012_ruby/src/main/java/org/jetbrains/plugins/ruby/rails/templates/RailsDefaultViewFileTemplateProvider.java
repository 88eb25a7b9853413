/*
 * Contributes the two built-in view file kinds, HTML and plain text, to the Rails create-view
 * dialog.
 */
package org.jetbrains.plugins.ruby.rails.templates;

import com.intellij.ide.actions.newclass.CreateWithTemplatesDialogPanel;
import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public final class RailsDefaultViewFileTemplateProvider implements RailsViewFileTemplateProvider {
  @Override
  public @NotNull List<CreateWithTemplatesDialogPanel.TemplatePresentation> getTemplates(@NotNull Project project) {
    // Each entry pairs a localized kind label and a file-type icon with the name of the internal
    // template the file is created from. No extensions are supplied, so these kinds get the bare
    // filename as their suggestion.
    return List.of(
      new CreateWithTemplatesDialogPanel.TemplatePresentation(RBundle.message("rails.viewFileTemplate.kind.html"), HtmlFileType.INSTANCE.getIcon(), "HTML File"),
      new CreateWithTemplatesDialogPanel.TemplatePresentation(RBundle.message("rails.viewFileTemplate.kind.text"), PlainTextFileType.INSTANCE.getIcon(), "Rails Text File")
    );
  }
}
