/*
 * Creates the template for Ruby remote debug configurations and fills in defaults: host localhost,
 * port 1234, dispatcher port 26162, and a local root taken from the project when only one choice
 * exists. The display name comes from the resource bundle, while the id is a fixed literal.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public class RubyRemoteDebugConfigurationFactory extends ConfigurationFactory {
  public RubyRemoteDebugConfigurationFactory(@NotNull final ConfigurationType type) {
    super(type);
  }

  @NotNull
  public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
    final RubyRemoteDebugConfiguration config = new RubyRemoteDebugConfiguration(project, this);
    // The defaults are set on the template only, before it is returned.
    initDefaultArgs(project, config);
    return config;
  }

  private static void initDefaultArgs(Project project, RubyRemoteDebugConfiguration config) {
    config.setRemoteHost("localhost");
    config.setPort(1234);
    config.setDispatcherPort(26162);
    // Preset the local root only when it is unambiguous: one Ruby module with one source root
    final Module[] modules = RModuleUtil.getInstance().getAllModulesWithRubySupport(project);
    // Example: two Ruby modules, or one module with two source roots, leave the local root unset,
    // so validation reports it until the user supplies one.
    if (modules.length == 1) {
      final VirtualFile[] roots = ModuleRootManager.getInstance(modules[0]).getSourceRoots();
      if (roots.length == 1) {
        config.setLocalRoot(roots[0].getPath());
      }
    }
  }

  @NotNull
  public String getName() {
    return RBundle.message("run.configuration.remote.debug.name");
  }

  @NotNull
  public String getId() {
    // Unlike getName, this string is not localized, so it stays the same in every language.
    return "Ruby remote debug";
  }

  public Icon getIcon() {
    return RubyIcons.Ruby.Debugger.RubyRemoteDebugRunConfiguration;
  }
}
