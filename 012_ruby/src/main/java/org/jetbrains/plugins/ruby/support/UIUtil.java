/*
 * Opens the Ruby settings in the form the host IDE supports. Under IntelliJ it goes through
 * ProjectSettingsService; elsewhere it opens the settings dialog at the Ruby SDK page.
 */
package org.jetbrains.plugins.ruby.support;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.ProjectSettingsService;
import com.intellij.util.PlatformUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public final class UIUtil {

  private UIUtil() {
  }

  /**
   * Outside IntelliJ there is no module-level branch here, so this falls back to the project
   * settings of the module's project.
   */
  public static void openRubyModuleSettings(@NotNull Module module) {
    if (PlatformUtils.isIntelliJ()) {
      ProjectSettingsService.getInstance(module.getProject()).openModuleSettings(module);
    }
    else {
      openRubyProjectSettings(module.getProject());
    }
  }

  public static void openRubyProjectSettings(@NotNull Project project) {
    if (PlatformUtils.isIntelliJ()) {
      ProjectSettingsService.getInstance(project).openProjectSettings();
    }
    else {
      // The dialog opens at the entry named by the bundle's Ruby SDK configurable name.
      ShowSettingsUtil.getInstance().showSettingsDialog(project, RBundle.message("ruby.ide.sdk.configurable.name"));
    }
  }
}
