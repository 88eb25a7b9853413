/*
 * Supplies the Rails paths settings page for a project, and offers it only when at least one
 * module of that project is a Rails application.
 */
package org.jetbrains.plugins.ruby.rails.settings.paths;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;

public final class RailsPathsSettingsConfigurableProvider extends ConfigurableProvider {

  private final Project myProject;

  public RailsPathsSettingsConfigurableProvider(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public @NotNull Configurable createConfigurable() {
    return new RailsPathsSettingsConfigurable(myProject);
  }

  @Override
  public boolean canCreateConfigurable() {
    // True as soon as one module yields a RailsApp; a project with no modules, or with none
    // recognized as Rails, gets no page.
    return ContainerUtil.exists(ModuleManager.getInstance(myProject).getModules(), it -> null != RailsApp.fromModule(it));
  }
}
