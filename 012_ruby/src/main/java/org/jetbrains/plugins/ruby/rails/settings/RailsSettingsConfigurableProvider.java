/*
 * Contributes a Rails settings page to a project only when at least one of its modules holds a
 * Rails app. The page has no UI component and an empty apply, and carries just its localized
 * display name.
 */
package org.jetbrains.plugins.ruby.rails.settings;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.BaseConfigurable;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;

public final class RailsSettingsConfigurableProvider extends ConfigurableProvider {
  private final Project myProject;

  public RailsSettingsConfigurableProvider(final @NotNull Project project) {
    myProject = project;
  }

  @Override
  public @NotNull Configurable createConfigurable() {
    // With createComponent returning null and apply doing nothing, the page holds no settings of
    // its own.
    return new BaseConfigurable() {
      @Override
      public void apply() {
      }

      @Override
      public @Nullable JComponent createComponent() {
        return null;
      }

      @Override
      public @NotNull String getDisplayName() {
        return RBundle.message("rails.settings.configurable.name");
      }
    };
  }

  @Override
  public boolean canCreateConfigurable() {
    // Stops at the first module for which RailsApp.fromModule is non-null; a project with no
    // modules gets no page.
    return ContainerUtil.exists(ModuleManager.getInstance(myProject).getModules(), module -> RailsApp.fromModule(module) != null);
  }
}
