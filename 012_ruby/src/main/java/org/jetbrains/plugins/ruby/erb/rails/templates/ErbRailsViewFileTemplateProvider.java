/*
 * Supplies the ERB choice for creating Rails view files. It maps the "ERB File" template to a
 * default html extension. It offers that template only when the project already contains ERB
 * files.
 */
package org.jetbrains.plugins.ruby.erb.rails.templates;

import com.intellij.ide.actions.newclass.CreateWithTemplatesDialogPanel;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.erb.ErbFileType;
import org.jetbrains.plugins.ruby.rails.templates.RailsViewFileTemplateProvider;

public final class ErbRailsViewFileTemplateProvider implements RailsViewFileTemplateProvider {

  @Override
  public @NotNull Map<String, String> getDefaultTemplateLanguageExtensions() {
    return Map.of("ERB File", "html");
  }

  @Override
  public @NotNull List<CreateWithTemplatesDialogPanel.TemplatePresentation> getTemplates(@NotNull Project project) {
    // Only project scope is searched, so ERB files in libraries do not count; with none found, no
    // ERB choice is offered.
    if (!FileTypeIndex.containsFileOfType(ErbFileType.ERB, GlobalSearchScope.projectScope(project))) {
      return Collections.emptyList();
    }

    // The template name "ERB File" is the same string as the key returned by
    // getDefaultTemplateLanguageExtensions.
    CreateWithTemplatesDialogPanel.TemplatePresentation
      templatePresentation = new CreateWithTemplatesDialogPanel.TemplatePresentation(
      RBundle.message("rails.viewFileTemplate.kind.erb"), ErbFileType.ERB.getIcon(), "ERB File");
    return List.of(templatePresentation);
  }
}
