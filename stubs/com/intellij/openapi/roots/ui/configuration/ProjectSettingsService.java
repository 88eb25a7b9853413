// Stand-in for the host platform: opens the project structure settings; there is no settings window here.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

@Service(Service.Level.PROJECT)
public class ProjectSettingsService {
  public static ProjectSettingsService getInstance(Project project) {
    return project.getService(ProjectSettingsService.class);
  }

  public void openProjectSettings() {
  }

  public void openModuleSettings(Module module) {
  }
}
