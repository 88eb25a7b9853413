package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

/**
 * The project's "Ruby SDK and Gems" settings page ({@code ruby.ide.sdk.configurable.name}, the page
 * {@link org.jetbrains.plugins.ruby.support.UIUtil#openRubyProjectSettings} opens): the SDK and gems of the project's
 * Ruby module, the one whose content root is the project's folder, or else the first Ruby module. A project without
 * a Ruby module has no such page.
 */
public final class RubySdkGemsConfigurableProvider extends ConfigurableProvider {
  /**
   * The settings page this provider creates is for one project and is built against that project's
   * Ruby module.
   */
  private final Project myProject;

  public RubySdkGemsConfigurableProvider(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public boolean canCreateConfigurable() {
    return getProjectRubyModule() != null;
  }

  @Override
  public @NotNull Configurable createConfigurable() {
    final Module module = getProjectRubyModule();
    // The module is looked up again here, not remembered from canCreateConfigurable. If there is
    // none, this throws rather than building a page without a module.
    if (module == null) throw new IllegalStateException("The project " + myProject.getName() + " has no Ruby module");
    return new RubyModuleSdkGemsConfigurable(module);
  }

  private @Nullable Module getProjectRubyModule() {
    final Module[] modules = RModuleUtil.getInstance().getAllModulesWithRubySupport(myProject);
    final String basePath = myProject.getBasePath();
    for (Module module : modules) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        // A null base path never equals a root path. In that case no root matches and the first
        // Ruby module is used.
        if (root.getPath().equals(basePath)) return module;
      }
    }
    // An empty module list gives null, so canCreateConfigurable is false and the page is not
    // offered.
    return modules.length == 0 ? null : modules[0];
  }
}
