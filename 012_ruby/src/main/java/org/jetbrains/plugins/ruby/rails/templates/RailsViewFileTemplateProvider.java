/*
 * Extension point through which plugins supply view file template kinds and, optionally, default
 * file extensions per template name for the Rails view dialog.
 */
package org.jetbrains.plugins.ruby.rails.templates;

import com.intellij.ide.actions.newclass.CreateWithTemplatesDialogPanel;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface RailsViewFileTemplateProvider {
  ExtensionPointName<RailsViewFileTemplateProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rails.viewFileTemplateProvider");

  /**
   * Keys are template names and values are extensions appended after a dot; the default adds none.
   */
  default @NotNull Map<String, String> getDefaultTemplateLanguageExtensions() {
   return Collections.emptyMap();
  }

  @NotNull
  List<CreateWithTemplatesDialogPanel.TemplatePresentation> getTemplates(@NotNull Project project);
}
